/*
 * One test walks an event through the repository on a real database: insert and read back, update,
 * a second insert, marking past events, delete and clear. The event carries gifts, guests,
 * contributors and emails, so the equality check on read-back shows those lists are stored and
 * restored intact.
 */
package com.gallevik.myfest

import com.gallevik.myfest.db.AppDatabase
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.repository.EventRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventRepositoryTest {

    @Test
    fun eventGoesThroughRoomWithItsListsIntact() = runBlocking {
        val repository = EventRepository(AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).eventDao())
        val ana = Contributor(name = "Ana", phone = "999", email = "ana@x.pe", amount = 40.0)
        val event = Event(
            code = "BODA01", id = "e1", name = "Boda", date = 1_000L, creatorEmail = "host@x.pe",
            gifts = listOf(Gift(id = "g1", giftCode = "BODA01-001", name = "Licuadora", price = 100.0, contributors = listOf(ana), totalContributed = 40.0, contributorCount = 1)),
            guests = listOf(Guest(firstName = "Ana", lastName = "Díaz", phone = "999")),
            generalContributions = listOf(ana),
            involvedEmails = listOf("host@x.pe")
        )
        repository.insertEvent(event)
        assertEquals(event, repository.getEventByCode("BODA01"))

        repository.updateEvent(event.copy(name = "Boda civil"))
        repository.insertEvent(Event(code = "CUMPLE", name = "Cumple", date = System.currentTimeMillis()))
        // Filtered to the two codes so any other rows in the database don't affect the check.
        assertEquals(setOf("Boda civil", "Cumple"), repository.allEvents.first().filter { it.code in setOf("BODA01", "CUMPLE") }.map { it.name }.toSet())

        // With threshold 5_000, BODA01, dated 1_000, lies before it and becomes passed; CUMPLE,
        // dated now, lies after it and stays not passed.
        repository.markEventsAsPassed(5_000L)
        assertTrue(repository.getEventByCode("BODA01")!!.isPassed)
        assertEquals(false, repository.getEventByCode("CUMPLE")!!.isPassed)

        repository.deleteEvent(event.copy(name = "Boda civil"))
        assertNull(repository.getEventByCode("BODA01"))
        repository.clearAllEvents()
        // After clearing, the flow's first emission is an empty list.
        assertTrue(repository.allEvents.first().isEmpty())
    }
}
