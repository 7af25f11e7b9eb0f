/*
 * Drives EventViewModel against Firestore, Storage and Room and checks the work it does without a
 * direct call. That work covers notification listening and alerts, event recovery after sign-in,
 * live sync of remote changes into Room, upload of pending local images, date-based maintenance,
 * the account wipe and the local clear. Each test signs a user in through newViewModel, writes
 * documents straight to Firestore as another app or device would, then polls with waitFor until
 * LiveData, Room or the cloud reach the expected state. Users and codes come from uniqueCode, so
 * tests sharing one JVM and one Firestore keep apart.
 */
package com.gallevik.myfest.viewmodel

import android.net.Uri
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.signIn
import com.gallevik.myfest.uniqueCode
import com.gallevik.myfest.waitFor
import com.gallevik.myfest.waitForIdle
import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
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
 * One hour in milliseconds, used to place event dates relative to now.
 */
private const val HOUR = 3_600_000L

@RunWith(RobolectricTestRunner::class)
class EventViewModelBackgroundTest {

    @Test
    fun notificationsOfTheUserComeNewestFirstRaiseAlertsAndAreMarkedAndDeleted() {
        val user = "${uniqueCode("org")}@fiesta.pe"
        val vm = newViewModel(user)
        // Seconds, because Timestamp takes seconds; send subtracts ago from this, so a larger ago
        // means an older notification.
        val now = System.currentTimeMillis() / 1000
        val pdf = upload("proposals/${uniqueCode("p")}.pdf")
        // Escritas por la app de proveedores; la de otro usuario no se muestra
        fun send(id: String, type: String, ago: Long, mine: EventNotification) =
            fs.collection("event_notifications").document(id)
                .set(mine.copy(type = type, supplierName = "Dulces Ana", giftName = "Torta", timestamp = Timestamp(now - ago, 0)))
        val ids = listOf("lo", "wish", "otra", "pdf").map { uniqueCode(it) }
        val alerts = listOf("¡Alguien lo tiene!", "¡Tu deseo se cumplió!", "Nueva Notificación")
        // Addressed to another recipient, so it must neither appear in providerNotifications nor
        // raise an alert.
        send(uniqueCode("ajena"), "lo_tengo", 50, EventNotification(recipientEmail = "otra@fiesta.pe"))
        val toMe = EventNotification(recipientEmail = user)
        // The second notification names the user only in involvedEmails, so that field counts as
        // well as recipientEmail; types lo_tengo, wish_match and consulta pair with alerts[0], [1]
        // and [2].
        listOf(toMe, EventNotification(involvedEmails = listOf(user)), toMe).forEachIndexed { i, n ->
            send(ids[i], listOf("lo_tengo", "wish_match", "consulta")[i], listOf(100L, 300L, 200L)[i], n)
            // Each alert is awaited before the next send, because contributionAlert holds only the
            // latest value.
            waitFor(alerts[i]) { vm.contributionAlert.value?.startsWith(alerts[i] + "\n\n") == true }
        }
        send(ids[3], "propuesta_pdf", 400, EventNotification(recipientEmail = user, pdfUrl = pdf))
        // A propuesta_pdf notification goes to proposalAlert rather than contributionAlert.
        waitFor("proposal alert") { vm.proposalAlert.value?.id == ids[3] }
        // Sorted by timestamp, newest first: ages 100, 200, 300 and 400 seconds give ids 0, 2, 1,
        // 3; the other user's notification is absent.
        waitFor("newest first") { vm.providerNotifications.value?.map { it.id } == listOf(ids[0], ids[2], ids[1], ids[3]) }

        vm.markNotificationAsRead(ids[0])
        // Read from Firestore, so the status change is checked where it is stored, not in the view
        // model.
        waitFor("read") { cloudDoc("event_notifications", ids[0]).toObject(EventNotification::class.java)?.status == "read" }
        vm.markNotificationAsUnread(ids[0])
        waitFor("unread") { cloudDoc("event_notifications", ids[0]).toObject(EventNotification::class.java)?.status == "unread" }

        // The count is taken before the call, so toastAfter accepts only a toast shown after it.
        val toasts = ShadowToast.shownToastCount()
        vm.deleteNotification(vm.proposalAlert.value!!)
        toastAfter(toasts, "Propuesta eliminada")
        assertFalse(cloudDoc("event_notifications", ids[3]).exists())
        // Deleting a PDF proposal also removes its file from Storage.
        assertFalse("PDF borrado", stored(pdf))
        waitFor { vm.providerNotifications.value?.map { it.id } == listOf(ids[0], ids[2], ids[1]) }

        signIn(null) // sin sesión ya no llegan las del usuario anterior
        waitFor("signed out") { vm.currentUserEmail.isEmpty() }
        // Clears the earlier alert, so any value seen afterwards could only come from the late
        // notification.
        vm.clearAlert()
        send(uniqueCode("tarde"), "lo_tengo", 10, toMe)
        // Two waitFor rounds with an always-true condition give the late notification time to
        // arrive before the null check.
        repeat(2) { waitFor { true } }
        assertNull(vm.contributionAlert.value)
    }

    @Test
    fun signInRecoversTheUsersEventsAndTheLiveListenerStoresChangesWithAlerts() {
        val user = "${uniqueCode("luz")}@fiesta.pe"
        val soon = System.currentTimeMillis() + 24 * HOUR
        val (own, cohost, invited, alien) = listOf("RC", "RC", "RC", "RC").map { uniqueCode(it) }
        // The user creates the first, co-hosts the second and is involved in the third; the fourth
        // has no link and must not be recovered.
        listOf(
            Event(code = own, date = soon, creatorEmail = user),
            Event(code = cohost, date = soon, creatorEmail = "otro@fiesta.pe", coAdminEmail = user),
            Event(code = invited, date = soon, creatorEmail = "otro@fiesta.pe", involvedEmails = listOf(user)),
            Event(code = alien, date = soon, creatorEmail = "otro@fiesta.pe")
        ).forEach { fs.collection("events").document(it.code).set(it) }
        val vm = newViewModel(user)
        // Every recovered event must be in Room and have a live listener.
        waitFor("recovered") { listOf(own, cohost, invited).all { vm.local(it) != null && vm.activeListeners.containsKey(it) } }
        assertNull(vm.local(alien))

        // Otro usuario aporta desde su teléfono: llega a Room y avisa al creador
        val code = uniqueCode("LV")
        val gift = Gift(id = "g1", name = "Licuadora", price = 80.0)
        vm.addEvent(Event(code = code, name = "Boda", date = soon, creatorEmail = user, gifts = listOf(gift)))
        // remote is the cloud copy that the later writes build on, so only the contribution fields
        // change.
        val remote = vm.settled(code) { vm.activeListeners.containsKey(code) }
        val rosa = Contributor("Rosa", "987", "rosa@fiesta.pe", 30.0)
        // The whole document is rewritten as another device would; the listener copies it into
        // Room and alerts the creator.
        fs.collection("events").document(code).set(remote.copy(generalContributions = listOf(rosa)))
        waitFor("general") { vm.local(code)?.generalContributions == listOf(rosa) && vm.contributionAlert.value?.startsWith("Nuevo Aporte") == true }
        assertEquals("Nuevo Aporte\n\n¡Rosa realizó un aporte general al evento Boda!", vm.contributionAlert.value)
        val taken = gift.copy(status = "RESERVED", contributors = listOf(rosa))
        fs.collection("events").document(code).set(remote.copy(generalContributions = listOf(rosa), gifts = listOf(taken)))
        // Only gifts differ from the previous write, so the alert is the gift one, not a second
        // general one.
        waitFor("gift") { vm.contributionAlert.value == "Aporte de Regalo\n\n¡Rosa eligió un regalo: Licuadora!" }
        waitFor { vm.local(code)?.gifts == listOf(taken) }
    }

    @Test
    fun pendingLocalImagesAreUploadedAndTheirUrlsStored() {
        val code = uniqueCode("IM")
        // Writes a real file under filesDir and returns its file URI: a local image not yet
        // uploaded.
        fun file(name: String) = Uri.fromFile(File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeText(name) }).toString()
        // Stored only in Room; the Plin URI is already http and must stay as it is.
        storeLocally(Event(code = code, date = System.currentTimeMillis() + HOUR, qrYapeUri = file("yape.png"), qrPlinUri = "https://x/plin.png",
            gifts = listOf(Gift(id = "g1", imageUri = file("torta.png")))))
        // Al arrancar (y al volver la red) se suben las imágenes locales pendientes
        val vm = newViewModel("${uniqueCode("host")}@fiesta.pe")
        // Waits until both file URIs are replaced by http URLs in Room and the cloud holds the
        // same event.
        val e = vm.settled(code) { it.qrYapeUri!!.startsWith("http") && it.gifts[0].imageUri!!.startsWith("http") }
        assertEquals("https://x/plin.png", e.qrPlinUri)
        // The new URLs must resolve in Storage.
        assertTrue(stored(e.qrYapeUri!!) && stored(e.gifts[0].imageUri!!))
    }

    @Test
    fun maintenanceMarksEventsPastAfter48HoursAndDeletesOwnEventsAfter5Days() {
        val user = "${uniqueCode("host")}@fiesta.pe"
        val now = System.currentTimeMillis()
        val (recent, passed, old, others) = listOf("MR", "MP", "MO", "MX").map { uniqueCode(it) }
        // La primera vez que el usuario entra (y las de otras pruebas, vivas en esta JVM) aún no tiene eventos
        newViewModel(user)
        // Ages: 47 h is still before the 48-hour mark, 49 h is past it, and 121 h is beyond 5 days
        // (120 h).
        val events = arrayOf(
            Event(code = recent, date = now - 47 * HOUR, creatorEmail = user),
            Event(code = passed, date = now - 49 * HOUR, creatorEmail = user),
            Event(code = old, name = "Bautizo", date = now - 121 * HOUR, creatorEmail = user),
            Event(code = others, date = now - 121 * HOUR, creatorEmail = "otro@fiesta.pe")
        )
        storeLocally(*events) // de un arranque anterior, y en la nube
        events.forEach { fs.collection("events").document(it.code).set(it) }
        // A notification tied to the deleted event must be removed with it.
        fs.collection("event_notifications").document("n-$old").set(EventNotification(eventId = old, type = "lo_tengo"))

        // Al arrancar corre antes de subir los eventos locales y de recuperar los de la nube
        val vm = EventViewModel(RuntimeEnvironment.getApplication())
        // Keeps every alert value, because a later alert may replace the maintenance one before
        // the check.
        val alerts = mutableListOf<String?>().also { shown -> vm.contributionAlert.observeForever { shown += it } }
        waitFor("maintenance") { vm.local(old) == null && cloud(passed)?.isPassed == true && vm.activeListeners.containsKey(passed) }
        // Waits for the rest of start-up, so later checks don't race it.
        waitForIdle(vm)
        assertTrue(alerts.toString(), "Mantenimiento\n\nAviso: El evento 'Bautizo' y sus cotizaciones han sido eliminados por cumplimiento de fecha (+5 días)." in alerts)
        assertFalse(cloudDoc("event_notifications", "n-$old").exists())
        assertNull(cloud(old))
        assertNull(vm.local(old))
        // An always-true check just waits for Room and cloud to agree; expected isPassed is false,
        // true, true.
        assertEquals(listOf(false, true, true), listOf(recent, passed, others).map { vm.settled(it) { true }.isPassed })
    }

    @Test
    fun wipeRemovesTheUsersCloudDataFilesTokenAndLocalRows() {
        val user = "${uniqueCode("host")}@fiesta.pe"
        val vm = newViewModel(user)
        val (mine, others) = uniqueCode("WP") to uniqueCode("WP")
        val (qr, img) = upload("qrs/${uniqueCode("q")}.webp") to upload("gifts/${uniqueCode("g")}.webp")
        vm.addEvent(Event(code = mine, date = System.currentTimeMillis() + HOUR, creatorEmail = user, qrYapeUri = qr, gifts = listOf(Gift(id = "g1", imageUri = img))))
        // put writes to Room and the cloud without a listener: an event created by someone else.
        vm.put(Event(code = others, date = System.currentTimeMillis() + HOUR, creatorEmail = "otro@fiesta.pe"))
        fs.collection("event_notifications").document("n-$mine").set(EventNotification(involvedEmails = listOf(user)))
        // Token document keyed by the user's e-mail.
        fs.collection("user_tokens").document(user).set(mapOf("token" to "abc"))
        waitFor { vm.activeListeners.containsKey(mine) }

        val toasts = ShadowToast.shownToastCount()
        vm.wipeCloudData()
        toastAfter(toasts, "Sistema reiniciado a cero para tu cuenta")
        assertNull(cloud(mine))
        // Another creator's event stays in the cloud, yet both events leave Room.
        assertTrue(cloud(others) != null)
        assertFalse(stored(qr) || stored(img))
        assertFalse(cloudDoc("event_notifications", "n-$mine").exists() || cloudDoc("user_tokens", user).exists())
        assertTrue(vm.local(mine) == null && vm.local(others) == null)
        assertTrue(vm.activeListeners.isEmpty())
    }

    @Test
    fun clearDatabaseEmptiesRoomAndStopsListenersAndGetEventReadsRoom() {
        val user = "${uniqueCode("host")}@fiesta.pe"
        val vm = newViewModel(user)
        val code = uniqueCode("CL")
        vm.addEvent(Event(code = code, name = "Fiesta", date = System.currentTimeMillis() + HOUR, creatorEmail = user))
        waitFor { vm.activeListeners.containsKey(code) }
        // getEvent suspends and reads Room, so the test blocks on it.
        assertEquals("Fiesta", runBlocking { vm.getEvent(code) }?.name)
        assertNull(runBlocking { vm.getEvent("NOEXISTE") })
        vm.clearDatabase()
        waitFor("cleared") { vm.local(code) == null && vm.activeListeners.isEmpty() }
        // Clearing is local only; the cloud copy remains.
        assertTrue(cloud(code) != null)
    }
}
