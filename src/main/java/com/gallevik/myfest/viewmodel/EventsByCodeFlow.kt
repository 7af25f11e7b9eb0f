package com.gallevik.myfest.viewmodel

import com.gallevik.myfest.models.Event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps a flow of event lists to a flow of events keyed by their code.
class EventsByCodeFlow(
    private val source: Flow<List<Event>>
) : Flow<Map<String, Event>> {
    /**
     * This is a cold flow: each call to collect starts its own collection of source and emits
     * through EventsByCodeCollector.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, Event>>) {
        source.collect(EventsByCodeCollector(collector))
    }
}
