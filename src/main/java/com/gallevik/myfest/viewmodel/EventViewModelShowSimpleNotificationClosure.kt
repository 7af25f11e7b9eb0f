/*
 * Shows an in-app alert: optionally plays a sound, then publishes the text on the view model's
 * contribution alert and logs it.
 */
package com.gallevik.myfest.viewmodel

import android.util.Log

import kotlinx.coroutines.CoroutineScope

internal class EventViewModelShowSimpleNotificationClosure(
    private val playSound: Boolean,
    private val viewModel: EventViewModel,
    private val title: String,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (playSound) viewModel.playNotificationSound()
        // A blank line separates the title from the message.
        viewModel._contributionAlert.value = "$title\n\n$message"
        Log.d("Notification", "Alerta: $title - $message")
    }
}
