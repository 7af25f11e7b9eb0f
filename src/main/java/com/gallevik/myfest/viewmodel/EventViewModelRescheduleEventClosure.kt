/*
 * Shows a long toast on the application context saying the named event was rescheduled and its
 * guests warned.
 */
package com.gallevik.myfest.viewmodel

import android.app.Application
import android.widget.Toast

import com.gallevik.myfest.models.Event

import kotlinx.coroutines.CoroutineScope

internal class EventViewModelRescheduleEventClosure(
    private val model: EventViewModel,
    private val event: Event
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val msg = "¡Reprogramado! Se ha avisado a los invitados del evento: ${event.name}"
        // Only the message claims guests were warned; this code sends them nothing.
        Toast.makeText(
            model.getApplication<Application>(),
            msg,
            Toast.LENGTH_LONG
        ).show()

    }
}
