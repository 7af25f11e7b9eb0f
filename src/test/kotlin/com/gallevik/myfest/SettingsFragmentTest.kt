/*
 * Shared steps for the app's screen tests, plus the tests of the settings tab. The helpers sign a
 * user in, launch the app and open the tab, then drive the UI by clicks, each followed by waitFor
 * so that work posted to the main looper runs before anything is checked. Results are read from
 * the views, the latest dialog or toast, intents recorded by Robolectric, the activity's
 * EventViewModel and the cloud events collection. Data outlive a single test, so each test that
 * creates an event gives it a code from uniqueCode and looks it up by that code.
 */
package com.gallevik.myfest

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Signs [email] in, starts the app and opens the settings tab of the bottom bar. */
fun openSettingsAs(email: String): MainActivity {
    signIn(email)
    val activity = launchApp()
    // The bottom-bar item shares its id with the settings destination, which is why the same id is
    // both clicked and awaited.
    activity.findViewById<View>(R.id.SettingsFragment).performClick()
    waitFor("settings") { activity.navController.currentDestination?.id == R.id.SettingsFragment }
    return activity
}

/** Clicks the view [id] of the current screen once it is shown. */
fun MainActivity.clickWhenShown(id: Int) {
    // The view may not exist yet right after a navigation. The trailing waitFor has a condition
    // that is already true, so it just runs the main looper once, and whatever the click posted (a
    // dialog, a navigation, a toast) has happened when this returns.
    waitFor("view") { findViewById<View>(id) != null }
    findViewById<View>(id).performClick()
    waitFor { true }
}

/** Leaves the current screen at once, before the work it started has answered. */
fun MainActivity.leaveNow() {
    // popBackStack only schedules the fragment's removal. Running the nav host's pending
    // transactions makes it happen now, without idling the main looper, so replies to the leaving
    // screen's work arrive after it is gone.
    navController.popBackStack()
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!.childFragmentManager.executePendingTransactions()
}

/**
 * Each read asks the activity's ViewModelProvider, which hands back the instance already kept for
 * this activity rather than making a new one.
 */
val MainActivity.eventVm get() = ViewModelProvider(this)[EventViewModel::class.java]

/**
 * Throws ClassCastException when the latest dialog is not an androidx AlertDialog, and returns an
 * older dialog if the click under test opened none.
 */
fun latestAlertDialog() = ShadowDialog.getLatestDialog() as AlertDialog

/** A date the app's maintenance leaves alone (it deletes its user's events five days past). */
fun inAMonth() = System.currentTimeMillis() + 30L * 24 * 3600 * 1000

/** The row of this list whose view [textId] shows [text], scrolled into sight. */
fun RecyclerView.rowShowing(textId: Int, text: String): View {
    // Set inside the polled lambda, so it holds the last pass's result; it is non-null on return
    // because waitFor only returns once the lambda saw it set.
    var row: View? = null
    waitFor("row $text") {
        // Each pass walks every adapter position from the top, scrolling to it and waiting until
        // its view holder is bound, and stops at the first row whose text view matches.
        row = (0 until (adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
            scrollToPosition(position)
            // other tests' events may leave Room meanwhile: a shorter list is searched again
            waitFor { position >= (adapter?.itemCount ?: 0) || findViewHolderForAdapterPosition(position) != null }
            // Compares the whole text, so a label that merely contains [text] does not match.
            findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.findViewById<TextView>(textId).text.toString() == text }
        }
        row != null
    }
    return row!!
}

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    @Test
    fun profileRowsMyDataDialogAndVersion() {
        // Before any profile is saved, the header is built from the email alone: the part before @
        // as the name, and its first letter, upper-cased, as the initial.
        val activity = openSettingsAs("ana.perfil@fiesta.pe")
        assertEquals("ana.perfil", activity.findViewById<TextView>(R.id.tvUserNameDisplay).text.toString())
        assertEquals("ana.perfil@fiesta.pe", activity.findViewById<TextView>(R.id.tvUserEmailDisplay).text.toString())
        assertEquals("A", activity.findViewById<TextView>(R.id.tvUserInitial).text.toString())
        assertEquals("Versión 1.0", activity.findViewById<TextView>(R.id.tvVersion).text.toString())

        activity.clickWhenShown(R.id.llMyData)
        val dialog = latestAlertDialog()
        assertEquals("ana.perfil@fiesta.pe", dialog.findViewById<EditText>(R.id.etProfileEmail)!!.text.toString())
        dialog.findViewById<EditText>(R.id.etProfileName)!!.setText("Zoila Rosa")
        dialog.findViewById<EditText>(R.id.etProfilePhone)!!.setText("999111222")
        // Saving updates the view model and the header at once, and the new name then also drives
        // the initial.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        assertEquals("Zoila Rosa", activity.eventVm.currentUserName)
        assertEquals("999111222", activity.eventVm.currentUserPhone)
        assertEquals("Zoila Rosa", activity.findViewById<TextView>(R.id.tvUserNameDisplay).text.toString())
        assertEquals("Z", activity.findViewById<TextView>(R.id.tvUserInitial).text.toString())
    }

    @Test
    fun invitationMessageIsSavedPerEventAndShared() {
        val code = uniqueCode("INV")
        val activity = openSettingsAs("bea.invita@fiesta.pe")
        activity.eventVm.addEvent(Event(code = code, id = code, name = "Cumple Bea", date = inAMonth(), creatorEmail = "bea.invita@fiesta.pe"))
        waitFor("event") { activity.eventVm.events.value?.containsKey(code) == true }

        // Picks the spinner entry whose label contains this test's code, since other tests' events
        // can be listed too. The looper run after setSelection lets the dialog show that event's
        // message.
        fun openDialog(): AlertDialog {
            activity.clickWhenShown(R.id.llConfigMessage)
            val dialog = latestAlertDialog()
            val spinner = dialog.findViewById<Spinner>(R.id.spinnerEvents)!!
            val index = (0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as String).contains(code) }
            spinner.setSelection(index)
            waitFor { true }
            return dialog
        }

        var dialog = openDialog()
        assertEquals("¡Hola a todos!", dialog.findViewById<EditText>(R.id.etGreeting)!!.text.toString())
        dialog.findViewById<EditText>(R.id.etGreeting)!!.setText("Queridos amigos")
        dialog.findViewById<EditText>(R.id.etBody)!!.setText("Celebremos juntos")
        dialog.findViewById<View>(R.id.btnAttachMedia)!!.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Feeds the picker a result as if a file had been chosen; the status line then shows the
        // last segment of its URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://fotos/invitacion.jpg")))
        waitFor { true }
        assertEquals("Archivo seleccionado: invitacion.jpg", dialog.findViewById<TextView>(R.id.tvMediaStatus)!!.text.toString())

        // Sharing happens before any save: it uses the text still in the fields, the event code,
        // and the picked file as the stream.
        dialog.findViewById<View>(R.id.btnShareWhatsapp)!!.performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.whatsapp", share.`package`)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("Queridos amigos") && text.contains("Celebremos juntos") && text.contains(code))
        assertEquals(Uri.parse("content://fotos/invitacion.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Polls the stored event rather than the events map; the map is awaited separately below
        // before the dialog is reopened.
        waitFor("saved") { runBlocking { activity.eventVm.getEvent(code) }?.inviteGreeting == "Queridos amigos" }
        val saved = runBlocking { activity.eventVm.getEvent(code) }!!
        assertEquals("Celebremos juntos", saved.inviteBody)
        assertEquals("content://fotos/invitacion.jpg", saved.inviteMediaUri)

        waitFor("refreshed") { activity.eventVm.events.value?.get(code)?.inviteGreeting == "Queridos amigos" }
        dialog = openDialog()
        assertEquals("Queridos amigos", dialog.findViewById<EditText>(R.id.etGreeting)!!.text.toString())
        // Once a file is saved, reopening shows this status instead of the file name.
        assertEquals("Archivo guardado anteriormente", dialog.findViewById<TextView>(R.id.tvMediaStatus)!!.text.toString())
    }

    @Test
    fun collectionsReportShowsAllToTheHostAndOnlyTheirOwnToAGuest() {
        val code = uniqueCode("REC")
        val host = "carla.anfitriona@fiesta.pe"
        val guest = "dani.invitado@fiesta.pe"
        val activity = openSettingsAs(host)
        // Worked totals: the host sees both general contributions (30 + 20) plus the gift's 100
        // collected, which gives S/ 150.00 over three rows, with the gift row last. The guest sees
        // only their own 30 and their 40 share of the gift, which gives S/ 70.00 over two rows.
        activity.eventVm.addEvent(Event(
            code = code, id = code, name = "Boda", date = inAMonth(), creatorEmail = host, involvedEmails = listOf(guest),
            generalContributions = listOf(Contributor("Dani", "911", guest, 30.0), Contributor("Eva", "922", "eva@fiesta.pe", 20.0)),
            gifts = listOf(Gift(id = "g1", name = "Licuadora", price = 100.0, totalContributed = 100.0, contributorCount = 2,
                contributors = listOf(Contributor("Dani", "911", guest, 40.0), Contributor("Eva", "922", "eva@fiesta.pe", 60.0))))
        ))
        waitFor("event") { activity.eventVm.events.value?.containsKey(code) == true }

        fun report(activity: MainActivity): Pair<String, RecyclerView> {
            activity.clickWhenShown(R.id.llRecaudaciones)
            val dialog = latestAlertDialog()
            val rv = dialog.findViewById<RecyclerView>(R.id.rvCollections)!!
            return dialog.findViewById<TextView>(R.id.tvTotalGeneral)!!.text.toString() to rv
        }

        val (hostTotal, hostRows) = report(activity)
        assertEquals("S/ 150.00", hostTotal)
        assertEquals(3, hostRows.adapter!!.itemCount)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on every row being bound in the dialog.
        val giftRow = hostRows.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("Boda: Licuadora", giftRow.findViewById<TextView>(R.id.tvCollectionTitle).text.toString())
        assertEquals("Recaudación", giftRow.findViewById<TextView>(R.id.tvCollectionType).text.toString())
        giftRow.performClick()
        waitFor { true }
        val message = latestAlertDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message.contains("Nombre: Dani") && message.contains("Email: eva@fiesta.pe") && message.contains("Monto: S/ 60.00"))

        // A second activity signed in as the guest reuses the event the host added.
        val guestActivity = openSettingsAs(guest)
        val (guestTotal, guestRows) = report(guestActivity)
        assertEquals("S/ 70.00", guestTotal)
        assertEquals(2, guestRows.adapter!!.itemCount)
        val row = guestRows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Regalo: Licuadora", row.findViewById<TextView>(R.id.tvCollectionType).text.toString())
        assertEquals("S/ 40.00", row.findViewById<TextView>(R.id.tvCollectionAmount).text.toString())
    }

    @Test
    fun rowsOpenNotificationsQuotationsAndMyBusiness() {
        val activity = openSettingsAs("eli.filas@fiesta.pe")
        activity.clickWhenShown(R.id.llNotifications)
        // clickWhenShown has already run the looper, so the navigation is done when checked;
        // popping returns to settings before the next row is clicked.
        assertEquals(R.id.NotificationListFragment, activity.navController.currentDestination?.id)
        activity.navController.popBackStack()
        activity.clickWhenShown(R.id.llMyQuotations)
        assertEquals(R.id.QuotationListFragment, activity.navController.currentDestination?.id)
        activity.navController.popBackStack()
        activity.clickWhenShown(R.id.llProviderLink)
        assertEquals(R.id.MyBusinessFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun adminRowsAreOnlyForTheGlobalAdminAndWipeAsksFirst() {
        val plain = openSettingsAs("fer.comun@fiesta.pe")
        listOf(R.id.llClearCache, R.id.llWipeCloud, R.id.llCheckNotifications).forEach {
            assertEquals(View.GONE, plain.findViewById<View>(it).visibility)
        }

        val admin = "global.admin@mail.example"
        val code = uniqueCode("ADM")
        val activity = openSettingsAs(admin)
        listOf(R.id.llClearCache, R.id.llWipeCloud, R.id.llCheckNotifications).forEach {
            assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility)
        }

        // A file in the app's cache dir must be gone once the clear is confirmed.
        val cached = File(activity.cacheDir, "miniatura.tmp").apply { writeText("x") }
        activity.clickWhenShown(R.id.llClearCache)
        latestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        assertFalse(cached.exists())

        activity.clickWhenShown(R.id.llCheckNotifications)
        assertEquals("Estado del Sistema: Activo (Escuchando)", ShadowToast.getTextOfLatestToast())

        activity.eventVm.addEvent(Event(code = code, id = code, name = "Gala", date = inAMonth(), creatorEmail = admin))
        val events = FirebaseFirestore.getInstance().collection("events")
        // The wipe is only meaningful once the event has reached the cloud collection, so the test
        // waits for that first.
        waitFor("cloud event") { events.document(code).get().result.exists() }
        activity.clickWhenShown(R.id.llWipeCloud)
        latestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { true }
        assertTrue(events.document(code).get().result.exists())
        activity.clickWhenShown(R.id.llWipeCloud)
        latestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A confirmed wipe must remove the document and empty the view model's events map. The
        // toast is awaited separately, since it may come later than both.
        waitFor("wiped") { !events.document(code).get().result.exists() && activity.eventVm.events.value?.isEmpty() == true }
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Sistema reiniciado a cero para tu cuenta" }
    }

    @Test
    fun logoutGoesBackToTheLoginScreenWithNothingBehindItEvenWhenRemadeBeforeItEnds() {
        val activity = openSettingsAs("gabi.salir@fiesta.pe")
        activity.clickWhenShown(R.id.btnLogout)
        waitFor("login") { activity.navController.currentDestination?.id == R.id.LoginFragment }
        assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().currentUser)
        assertEquals("", activity.eventVm.currentUserEmail)
        assertNull(activity.navController.previousBackStackEntry) // Atrás no vuelve a la sesión cerrada

        // Second user: logout is clicked without running the looper, so its completion is still
        // pending when the activity is recreated.
        val left = openSettingsAs("gabi.sale@fiesta.pe")
        // Captured before recreate. The activity's ViewModel survives a recreation, so this same
        // instance must end up reset even though the activity that started the logout is gone.
        val vm = left.eventVm
        left.findViewById<View>(R.id.btnLogout).performClick()
        Thread.sleep(1000) // el cierre de sesión de Google termina en su hilo; su aviso espera al hilo principal
        left.recreate() // la pantalla se rehace (p. ej. al girar) antes de recibirlo
        waitFor("signed out") { vm.currentUserEmail.isEmpty() && vm.currentUserName == "Usuario" }
    }
}
