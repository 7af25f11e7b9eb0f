/*
 * Logs the event's name under the Maintenance tag, then posts a notice via showSimpleNotification
 * saying the event and its quotations were removed.
 */
package com.gallevik.myfest.viewmodel

import android.util.Log

import com.gallevik.myfest.models.Event

import kotlinx.coroutines.CoroutineScope

internal class EventViewModelRunAutomaticMaintenanceClosure(
    private val event: Event,
    private val model: EventViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Log.d("Maintenance", "Eliminando evento expirado: ${event.name}")

        // Nothing is deleted here; only the notice is posted.
        model.showSimpleNotification(
            "Mantenimiento",
            "Aviso: El evento '${event.name}' y sus cotizaciones han sido eliminados por cumplimiento de fecha (+5 días).",
            false
        )
    }
}
