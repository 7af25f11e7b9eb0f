/*
 * Sets up real-time syncing for the given event's code through the view model; the scope argument
 * goes unused.
 */
package com.gallevik.myfest.viewmodel

import com.gallevik.myfest.models.Event

import kotlinx.coroutines.CoroutineScope

internal class EventViewModelRecoverUserEventsClosure(
    private val model: EventViewModel,
    private val event: Event
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.setupRealtimeSync(event.code)
    }
}
