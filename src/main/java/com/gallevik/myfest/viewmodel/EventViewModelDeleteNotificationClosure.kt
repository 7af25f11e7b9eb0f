/*
 * Fetches the view model's notifications again, then shows a short toast on the application
 * context confirming the proposal was removed.
 */
package com.gallevik.myfest.viewmodel

import android.app.Application
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

internal class EventViewModelDeleteNotificationClosure(
    private val model: EventViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.fetchNotificationsManually()
        Toast.makeText(model.getApplication<Application>(), "Propuesta eliminada", Toast.LENGTH_SHORT).show()
    }
}
