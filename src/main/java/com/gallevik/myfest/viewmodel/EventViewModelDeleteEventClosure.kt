/*
 * Detaches the real-time listener stored under an event's code in the view model's activeListeners
 * map.
 */
package com.gallevik.myfest.viewmodel

import com.gallevik.myfest.models.Event
import com.google.firebase.firestore.ListenerRegistration

import kotlinx.coroutines.CoroutineScope

internal class EventViewModelDeleteEventClosure(
    private val model: EventViewModel,
    private val event: Event
) : suspend (CoroutineScope) -> ListenerRegistration? {
    override suspend fun invoke(scope: CoroutineScope): ListenerRegistration? {
        model.activeListeners[event.code]?.remove()
        // Returns the removed registration, or null if the code had none.
        return model.activeListeners.remove(event.code)
    }
}
