/*
 * Forwards each emitted event list downstream as a map keyed by event code.
 */
package com.gallevik.myfest.viewmodel

import com.gallevik.myfest.models.Event

import kotlinx.coroutines.flow.FlowCollector

class EventsByCodeCollector(
    private val downstream: FlowCollector<Map<String, Event>>
) : FlowCollector<List<Event>> {
    override suspend fun emit(value: List<Event>) {
        // A later event overwrites an earlier one with the same code.
        downstream.emit(value.associateBy { it.code })
    }
}
