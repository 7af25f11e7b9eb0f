/*
 * Forwards event reads and writes to an EventDao, either passed in directly or obtained from
 * AppDatabase through a Context. allEvents is the DAO's Flow, taken once when the repository is
 * built. The suspend methods must run inside a coroutine.
 */
package com.gallevik.myfest.repository

import android.content.Context
import com.gallevik.myfest.db.AppDatabase
import com.gallevik.myfest.db.EventDao
import com.gallevik.myfest.models.Event
import kotlinx.coroutines.flow.Flow

class EventRepository(private val eventDao: EventDao) {

    constructor(context: Context) : this(AppDatabase.getDatabase(context).eventDao())

    val allEvents: Flow<List<Event>> = eventDao.getAllEvents()

    suspend fun getEventByCode(code: String): Event? = eventDao.getEventByCode(code)

    suspend fun insertEvent(event: Event) = eventDao.insertEvent(event)

    suspend fun updateEvent(event: Event) = eventDao.updateEvent(event)

    suspend fun deleteEvent(event: Event) = eventDao.deleteEvent(event)

    suspend fun clearAllEvents() = eventDao.clearAllEvents()

    suspend fun markEventsAsPassed(thresholdTime: Long) = eventDao.markEventsAsPassed(thresholdTime)
}
