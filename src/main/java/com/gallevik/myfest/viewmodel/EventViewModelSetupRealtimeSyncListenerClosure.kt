package com.gallevik.myfest.viewmodel

import com.gallevik.myfest.models.Event

import kotlinx.coroutines.CoroutineScope

// Stores a remotely changed event locally, checking first for new contributions
// when the current user created it.
internal class EventViewModelSetupRealtimeSyncListenerClosure(
    private val viewModel: EventViewModel,
    private val eventCode: String,
    private val newEvent: Event
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The stored copy must be read before the insert below replaces it, so the old and new
        // events can be compared.
        val oldEvent = viewModel.repository.getEventByCode(eventCode)
        // Contributions are checked only for the event's creator, with email compared ignoring
        // case. An event not yet stored skips the check.
        if (oldEvent != null && oldEvent.creatorEmail.equals(viewModel.currentUserEmail, ignoreCase = true)) {
            viewModel.checkForNewContributions(oldEvent, newEvent)
        }
        viewModel.repository.insertEvent(newEvent)
    }
}
