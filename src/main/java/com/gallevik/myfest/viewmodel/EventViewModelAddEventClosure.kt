package com.gallevik.myfest.viewmodel

import com.gallevik.myfest.models.Event

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper para insertar el evento con el creador y admin automáticamente involucrados.
 */
internal class EventViewModelAddEventClosure(
    private val event: Event,
    private val model: EventViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val involved = event.involvedEmails.toMutableList()
        // Empty emails are skipped and ones already present aren't re-added, so creator and
        // co-admin are appended at most once.
        if (event.creatorEmail.isNotEmpty() && !involved.contains(event.creatorEmail)) {
            involved.add(event.creatorEmail)
        }
        if (event.coAdminEmail.isNotEmpty() && !involved.contains(event.coAdminEmail)) {
            involved.add(event.coAdminEmail)
        }

        // Creamos una copia del evento con la lista de involucrados actualizada
        val eventWithInvolved = event.copy(involvedEmails = involved)
        model.repository.insertEvent(eventWithInvolved)
        model.syncEventToCloud(eventWithInvolved)
        withContext(Dispatchers.Main) {
            // Only this call runs on Main; event.code matches the copy, which changes only
            // involvedEmails.
            model.setupRealtimeSync(event.code)
        }
    }
}
