/*
 * Holds test helpers shared with the background tests, plus Robolectric tests of EventViewModel's
 * direct actions. Those actions add, fetch, join, toggle, reschedule and delete events, and edit
 * gifts, contributions, guests and supplier quotations. Most actions are followed by settled,
 * which polls until Room holds an event meeting a check and the cloud document equals it, so the
 * change is shown in both stores. Setup data goes in through put or storeLocally, bypassing the
 * view model's own writes. Side effects such as toasts and deleted documents are read straight
 * from ShadowToast, Firestore and Storage.
 */
package com.gallevik.myfest.viewmodel

import android.net.Uri
import com.gallevik.myfest.db.AppDatabase
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.signIn
import com.gallevik.myfest.uniqueCode
import com.gallevik.myfest.waitFor
import com.gallevik.myfest.waitForIdle
import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

private val fs get() = FirebaseFirestore.getInstance()
/**
 * A getter: every use reads the clock again, giving a time one day (86,400,000 ms) ahead.
 */
private val soon get() = System.currentTimeMillis() + 86_400_000L

/**
 * Reads the task result straight away, with no await; toObject gives null when the document is
 * missing.
 */
fun cloud(code: String): Event? = fs.collection("events").document(code).get().result.toObject(Event::class.java)

/**
 * Returns the snapshot itself, so callers can test exists() or convert it.
 */
fun cloudDoc(collection: String, id: String) = fs.collection(collection).document(id).get().result

/**
 * Room lookup through the view model, blocking the test thread.
 */
fun EventViewModel.local(code: String): Event? = runBlocking { getEvent(code) }

/** Signs [user] in and makes the view model, waiting for its start-up (maintenance, upload, recovery) as launchApp does. */
fun newViewModel(user: String): EventViewModel {
    // Sign-in comes first, so the view model sees the user during its start-up.
    signIn(user)
    return EventViewModel(RuntimeEnvironment.getApplication()).also { waitForIdle(it, "start-up") }
}

/** Input the test makes: an event in Room (without live sync) and in the cloud. */
fun EventViewModel.put(event: Event) = runBlocking { repository.insertEvent(event); fs.collection("events").document(event.code).set(event) }

/** Events already in Room (made offline, or on an earlier run of the app). */
fun storeLocally(vararg events: Event) =
    runBlocking { events.forEach { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).eventDao().insertEvent(it) } }

/** Waits until Room holds the event [code] meeting [check] and the cloud holds the same event. */
fun EventViewModel.settled(code: String, check: (Event) -> Boolean): Event {
    var e: Event? = null
    // e is assigned inside the condition, so the value returned is the one that passed; the whole
    // Event is compared, so any differing field keeps it waiting.
    waitFor(code) { e = local(code); e?.let(check) == true && cloud(code) == e }
    return e!!
}

/** A file in the storage stand-in, as the other app uploads it; its download URL. */
fun upload(path: String): String {
    // nanoTime keeps each upload's source file name distinct.
    val f = File(RuntimeEnvironment.getApplication().cacheDir, "up-${System.nanoTime()}").apply { writeText("pdf") }
    val ref = FirebaseStorage.getInstance().reference.child(path)
    // The upload is not awaited; the download URL is read right after.
    ref.putFile(Uri.fromFile(f))
    return ref.downloadUrl.result.toString()
}

/**
 * Tells whether a download URL can be had, which turns false once the file is deleted.
 */
fun stored(url: String) = FirebaseStorage.getInstance().getReferenceFromUrl(url).downloadUrl.isSuccessful

/**
 * Needs both a toast newer than count and that latest toast carrying exactly this text.
 */
fun toastAfter(count: Int, text: String) =
    waitFor(text) { ShadowToast.shownToastCount() > count && ShadowToast.getTextOfLatestToast() == text }

@RunWith(RobolectricTestRunner::class)
class EventViewModelTest {

    @Test
    fun addEventInvolvesCreatorAndCoAdminStoresItAndListens() {
        val user = "${uniqueCode("host")}@fiesta.pe"
        val vm = newViewModel(user)
        val code = uniqueCode("AE")
        // The creator is already involved; the expected list is [user, co-admin], with the
        // co-admin appended and no duplicate.
        vm.addEvent(Event(code = code, name = "Boda", date = soon, creatorEmail = user, coAdminEmail = "co@fiesta.pe", involvedEmails = listOf(user)))
        vm.settled(code) { it.involvedEmails == listOf(user, "co@fiesta.pe") }
        waitFor("live sync") { vm.activeListeners.containsKey(code) }
    }

    @Test
    fun fetchFindsAnotherUsersEventAndRegisterInvolvesTheUserOnce() {
        val user = "${uniqueCode("rosa")}@fiesta.pe"
        val vm = newViewModel(user)
        val (c1, c2) = uniqueCode("FE") to uniqueCode("FE")
        fs.collection("events").document(c1).set(Event(code = c1, name = "Cumple", date = soon, creatorEmail = "otro@fiesta.pe"))
        // Guest e-mail in upper case, so the match must ignore case.
        fs.collection("events").document(c2).set(Event(code = c2, date = soon, creatorEmail = "otro@fiesta.pe", guests = listOf(Guest(firstName = "Rosa", email = user.uppercase()))))

        val results = mutableListOf<Event?>()
        // Padded, lower-case input must still find c1, so the code is normalized before lookup.
        vm.fetchEventFromCloud("  ${c1.lowercase()} ") { results += it }
        // An unknown code still calls back, with null.
        vm.fetchEventFromCloud("NOEXISTE") { results += it }
        waitFor("results") { results.size == 2 }
        // Compared as a set, because the two callbacks may finish in either order.
        assertEquals(setOf(c1, null), results.map { it?.code }.toSet())
        assertEquals("Cumple", vm.local(c1)?.name)

        vm.registerUserInvolvement(c1, "Rosa", "987")
        // Registering adds the user as a guest with the signed-in e-mail and involves them.
        val e1 = vm.settled(c1) { it.guests.isNotEmpty() }
        assertEquals(listOf(user), e1.involvedEmails)
        assertEquals(listOf("Rosa" to user), e1.guests.map { it.firstName to it.email })

        // Ya invitada (con otro formato de correo): solo se la involucra
        vm.fetchEventFromCloud(c2) { results += it }
        waitFor { vm.local(c2) != null }
        vm.registerUserInvolvement(c2, "Rosa", "987")
        // Already a guest, so the list keeps one entry and only involvedEmails gains the user.
        assertEquals(1, vm.settled(c2) { user in it.involvedEmails }.guests.size)
    }

    @Test
    fun toggleRescheduleAndDeleteEventWithItsCloudData() {
        val user = "${uniqueCode("host")}@fiesta.pe"
        val vm = newViewModel(user)
        val code = uniqueCode("DE")
        // Starts as passed, so the reschedule is expected to clear that flag.
        vm.addEvent(Event(code = code, name = "Baby shower", date = soon, creatorEmail = user, isPassed = true))
        waitFor { vm.local(code) != null && vm.activeListeners.containsKey(code) }

        // With true the event ends up inactive.
        vm.toggleEventStatus(code, true)
        vm.settled(code) { !it.isActive }

        val toasts = ShadowToast.shownToastCount()
        vm.rescheduleEvent(code, soon + 1000)
        val moved = vm.settled(code) { !it.isPassed }
        assertTrue(moved.date > soon)
        toastAfter(toasts, "¡Reprogramado! Se ha avisado a los invitados del evento: Baby shower")

        fs.collection("event_notifications").document("n-$code").set(EventNotification(eventId = code, type = "lo_tengo"))
        // Belongs to another event, so it must survive the delete.
        fs.collection("event_notifications").document("n2-$code").set(EventNotification(eventId = "OTRO", type = "lo_tengo"))
        // Chats and proposals are linked by eventId and eventCode fields respectively.
        fs.collection("chats").document("c-$code").set(mapOf("eventId" to code))
        fs.collection("proposals").document("p-$code").set(mapOf("eventCode" to code))
        // a live-sync write still running would store the event again after the delete
        waitForIdle(vm)
        vm.deleteEvent(moved)
        waitFor("deleted") { vm.local(code) == null && !vm.activeListeners.containsKey(code) }
        assertNull(cloud(code))
        listOf("event_notifications" to "n-$code", "chats" to "c-$code", "proposals" to "p-$code")
            .forEach { (col, id) -> assertFalse(col, cloudDoc(col, id).exists()) }
        assertTrue(cloudDoc("event_notifications", "n2-$code").exists())
    }

    @Test
    fun giftsAreAddedWithCorrelativeCodesUpdatedAndDeleted() {
        val vm = newViewModel("${uniqueCode("host")}@fiesta.pe")
        val code = uniqueCode("GF")
        vm.put(Event(code = code, date = soon))
        // No id given: one is generated, and giftCode is the event code plus a three-digit number.
        vm.addGiftToEvent(code, Gift(name = "Licuadora", price = 100.0))
        val first = vm.settled(code) { it.gifts.size == 1 }.gifts[0]
        assertEquals("$code-001", first.giftCode)
        assertTrue(first.id.isNotEmpty())
        vm.addGiftToEvent(code, Gift(id = "g2", name = "Horno"))
        assertEquals("$code-002", vm.settled(code) { it.gifts.size == 2 }.gifts[1].giftCode)

        vm.updateGift(code, first.copy(price = 120.0))
        vm.settled(code) { it.gifts[0].price == 120.0 }
        vm.deleteGift(code, first.id)
        assertEquals(listOf("g2"), vm.settled(code) { it.gifts.size == 1 }.gifts.map { it.id })
        // With g2 still holding 002, numbering from the list size would give 002 again; 003 is
        // expected.
        vm.addGiftToEvent(code, Gift(id = "g3", name = "Tostadora")) // tras borrar uno, el código no se repite
        assertEquals("$code-003", vm.settled(code) { it.gifts.size == 2 }.gifts[1].giftCode)
    }

    @Test
    fun reserveAndContributeReachReservedAtThePriceAndGeneralContributionsAdd() {
        val user = "${uniqueCode("amiga")}@fiesta.pe"
        val vm = newViewModel(user)
        val code = uniqueCode("RG")
        vm.put(Event(code = code, date = soon, gifts = listOf(Gift(id = "g1", price = 100.0), Gift(id = "g2", price = 50.0))))

        // A reservation records one contributor for the gift's full price, 50.
        vm.reserveGift(code, "g2", "Rosa", "987", "rosa@fiesta.pe")
        val reserved = vm.settled(code) { it.gifts[1].status == "RESERVED" }
        with(reserved.gifts[1]) {
            assertEquals(listOf(Contributor("Rosa", "987", "rosa@fiesta.pe", 50.0)), contributors)
            assertEquals(50.0 to 1, totalContributed to contributorCount)
            assertEquals(listOf("Rosa", "987", "rosa@fiesta.pe"), listOf(reservedByName, reservedByPhone, reservedByEmail))
        }
        // The acting user is involved, even though the reservation names another e-mail.
        assertEquals(listOf(user), reserved.involvedEmails)

        // Por debajo del precio sigue disponible; al alcanzarlo queda reservado a nombre de quien completó
        vm.contributeToGift(code, "g1", 40.0, "Luis", "911")
        val partial = vm.settled(code) { it.gifts[0].contributorCount == 1 }.gifts[0]
        assertEquals(listOf("AVAILABLE", 40.0, ""), listOf(partial.status, partial.totalContributed, partial.reservedByName))
        // 40 + 60 = 100 reaches the price, so the gift becomes RESERVED to this contributor.
        vm.contributeToGift(code, "g1", 60.0, "Mia", "922")
        val full = vm.settled(code) { it.gifts[0].contributorCount == 2 }.gifts[0]
        assertEquals(listOf("RESERVED", 100.0, "Mia", "922"), listOf(full.status, full.totalContributed, full.reservedByName, full.reservedByPhone))
        // The contributor's e-mail is the signed-in user's, as none is passed in.
        assertEquals(Contributor("Mia", "922", user, 60.0), full.contributors.last())

        vm.addGeneralContribution(code, Contributor("Leo", "933", "leo@fiesta.pe", 20.0))
        assertEquals(listOf("Leo"), vm.settled(code) { it.generalContributions.isNotEmpty() }.generalContributions.map { it.name })
    }

    @Test
    fun guestsAreAddedUpdatedAndRemoved() {
        val vm = newViewModel("${uniqueCode("host")}@fiesta.pe")
        val code = uniqueCode("GU")
        vm.put(Event(code = code, date = soon))
        val (a, b, c) = listOf("Ana", "Beto", "Ceci").map { Guest(firstName = it) }
        vm.addGuestToEvent(code, a)
        vm.settled(code) { it.guests == listOf(a) }
        vm.addGuestsToEvent(code, listOf(b, c))
        vm.settled(code) { it.guests == listOf(a, b, c) }
        // The copy keeps b's id, and the guest keeps its position.
        vm.updateGuestInEvent(code, b.copy(phone = "999"))
        vm.settled(code) { it.guests[1].phone == "999" }
        // Removal is by id; order of the rest stays.
        vm.removeGuestFromEvent(code, a.id)
        vm.settled(code) { it.guests == listOf(b.copy(phone = "999"), c) }
    }

    @Test
    fun proposalsBecomeQuotationsOnceAndOffersAreAcceptedRejectedAndDeleted() {
        val vm = newViewModel("${uniqueCode("host")}@fiesta.pe")
        val code = uniqueCode("QT")
        vm.put(Event(code = code, date = soon, gifts = listOf(Gift(id = "g1", name = "Torta"))))
        // A propuesta_pdf notification for gift g1, with its proposal id, PDF, price and contact
        // fields.
        fun proposal(id: String, pdf: String?, price: Double) = EventNotification(
            id = "n$id", eventId = code, giftId = "g1", giftName = "Torta", supplierName = "Dulces Ana", email = "ventas@dulces.pe",
            offerPrice = price, pdfUrl = pdf, proposalId = id, contactPhone = "955", type = "propuesta_pdf"
        )

        var toasts = ShadowToast.shownToastCount()
        vm.saveProposalAsQuotation(proposal("P1", "https://x/a.pdf", 250.0))
        val offer = vm.settled(code) { it.gifts[0].offers.size == 1 }.gifts[0].offers[0]
        // Mapped fields: proposalId becomes the offer id, email the supplier e-mail, the message
        // names the gift, and status starts PENDING.
        assertEquals(listOf("P1", "ventas@dulces.pe", "Propuesta recibida para Torta", "https://x/a.pdf", "955", "PENDING"),
            listOf(offer.id, offer.supplierEmail, offer.message, offer.pdfUrl, offer.contactPhone, offer.status))
        toastAfter(toasts, "Propuesta guardada en Cotizaciones")

        // Duplicados: mismo proposalId, mismo PDF, o mismo proveedor y precio
        listOf(proposal("P1", null, 1.0), proposal("P2", "https://x/a.pdf", 1.0), proposal("P3", "https://x/b.pdf", 250.0)).forEach {
            toasts = ShadowToast.shownToastCount()
            vm.saveProposalAsQuotation(it)
            toastAfter(toasts, "Esta cotización ya fue guardada")
        }
        // A new id, no PDF and price 300, so it is kept as a second offer.
        vm.saveProposalAsQuotation(proposal("P4", null, 300.0))
        assertEquals(listOf("P1", "P4"), vm.settled(code) { it.gifts[0].offers.size == 2 }.gifts[0].offers.map { it.id })

        vm.handleSupplierOffer(code, "P1", true)
        vm.settled(code) { it.gifts[0].offers[0].status == "ACCEPTED" }
        // Offers are found by id; the first keeps ACCEPTED while the second becomes REJECTED.
        vm.handleSupplierOffer(code, "P4", false)
        vm.settled(code) { it.gifts[0].offers[1].status == "REJECTED" }
        // Deletion removes only P1 from gift g1's offers.
        vm.deleteQuotation(code, "g1", "P1")
        assertEquals(listOf("P4"), vm.settled(code) { it.gifts[0].offers.size == 1 }.gifts[0].offers.map { it.id })
    }
}
