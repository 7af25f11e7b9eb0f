/*
 * Declares Room queries on the events table; writes are suspending, while the full list is
 * returned as a Flow that re-emits whenever the table changes.
 */
package com.gallevik.myfest.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.gallevik.myfest.models.Event
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {
    /**
     * Replaces any existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: Event)

    @Update
    suspend fun updateEvent(event: Event)

    @Query("SELECT * FROM events ORDER BY eventDate ASC")
    fun getAllEvents(): Flow<List<Event>>

    @Query("SELECT * FROM events WHERE code = :code LIMIT 1")
    suspend fun getEventByCode(code: String): Event?

    @Delete
    suspend fun deleteEvent(event: Event)

    @Query("DELETE FROM events WHERE endTime < :currentTime")
    suspend fun deleteExpiredEvents(currentTime: Long)

    @Query("DELETE FROM events")
    suspend fun clearAllEvents()

    /**
     * Only sets the flag; rows stay in the table, unlike deleteExpiredEvents.
     */
    @Query("UPDATE events SET isPast = 1 WHERE eventDate < :thresholdTime")
    suspend fun markEventsAsPassed(thresholdTime: Long)
}
