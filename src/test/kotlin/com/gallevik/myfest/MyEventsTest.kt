/*
 * Drives the My events screens end to end under Robolectric. Every test signs in, launches
 * MainActivity, seeds events through the activity's EventViewModel, and then clicks through the
 * real fragments. Small helpers wrap the common steps: navigation (click, at, home), reading the
 * list (shownNames, item, clickIn), selecting tabs, and driving MaterialDatePicker dialogs, so
 * each test reads as a series of user actions. Assertions check the UI, the copy read back through
 * getEvent, and, in places, the Firestore documents themselves. Events get codes from uniqueCode,
 * and each test narrows the list with its own name or token so that events stored by other tests
 * do not show up.
 */
package com.gallevik.myfest

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // a tall screen shows every card of the list
class MyEventsTest {

    /**
     * Assigned by start; every helper below reads it, so start must run before any of them.
     */
    private lateinit var activity: MainActivity
    /**
     * Fetched from the activity's ViewModelProvider on each access, so it always resolves to the
     * same EventViewModel that the screens of this activity use.
     */
    private val vm get() = ViewModelProvider(activity)[EventViewModel::class.java]
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, used to move event dates by whole
     * days.
     */
    private val day = 24 * 60 * 60 * 1000L

    /**
     * Signs in before launching, so the activity starts with that account already in place.
     */
    private fun start(email: String) {
        signIn(email)
        activity = launchApp()
    }

    /**
     * Reads one event by code through the suspend getEvent, blocking the test thread; a null
     * result means the event is not stored, which the deletion checks rely on.
     */
    private fun stored(code: String): Event? = runBlocking { vm.getEvent(code) }

    /** Events the user (or another user) already has, written through the app's view model. */
    private fun given(vararg events: Event) {
        // Adds each event, then waits until every code reads back, so the screens opened next
        // already find them.
        events.forEach { vm.addEvent(it) }
        waitFor("events stored") { events.all { stored(it.code) != null } }
    }

    /**
     * Builds an event with a fresh code and an id of "id-" plus that code. The creator defaults to
     * the signed-in email and the date to now, so unless overridden the event is the user's own,
     * current, and not passed.
     */
    private fun event(name: String, creator: String = vm.currentUserEmail, date: Long = System.currentTimeMillis(), passed: Boolean = false) =
        uniqueCode("EV").let { Event(code = it, id = "id-$it", name = name, date = date, creatorEmail = creator, isPassed = passed) }

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)
    /**
     * Every click is followed by the same trivial waitFor that the tests use as a settling step
     * after each UI action.
     */
    private fun click(id: Int) { view<View>(id).performClick(); waitFor { true } }
    /**
     * Every navigation step in the tests is checked by waiting on the NavController's current
     * destination id.
     */
    private fun at(destination: Int) = waitFor("destination") { activity.navController.currentDestination?.id == destination }
    /**
     * Pops back to FirstFragment while keeping it (inclusive is false), then confirms that home is
     * showing.
     */
    private fun home() { activity.navController.popBackStack(R.id.FirstFragment, false); at(R.id.FirstFragment) }
    /**
     * Arguments of the current back-stack entry; the double !! fails the test if the destination
     * has no entry or no arguments.
     */
    private val args get() = activity.navController.currentBackStackEntry!!.arguments!!

    /** From home to My events, showing only the events whose name contains [search]. */
    private fun openMyEvents(search: String) {
        click(R.id.cardMyEvents)
        at(R.id.MyEventsFragment)
        // The search text narrows the list to names containing it, which keeps events stored by
        // other tests out of the assertions.
        view<EditText>(R.id.etSearchEvent).setText(search)
        waitFor { true }
    }

    /**
     * Reads the name text of each child the RecyclerView currently holds, so only rows that are
     * laid out are seen. It returns an empty list while the list itself is not visible.
     */
    private fun shownNames(): List<String> {
        waitFor { true }
        val rv = view<RecyclerView>(R.id.rvEvents)
        if (rv.visibility != View.VISIBLE) return emptyList()
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvEventName).text.toString() }
    }

    /**
     * Waits until the name is shown, then returns the first child whose name text matches exactly;
     * if two rows share a name, the topmost one wins.
     */
    private fun item(name: String): View {
        waitFor("item $name") { name in shownNames() }
        val rv = view<RecyclerView>(R.id.rvEvents)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvEventName).text == name }
    }

    /**
     * Clicks a control inside the named row, such as its edit, delete, guests or active switch.
     */
    private fun clickIn(name: String, id: Int) { item(name).findViewById<View>(id).performClick(); waitFor { true } }

    private fun tab(position: Int) {
        // getTabAt returns null for a position past the last tab, and the !! turns that into a
        // test failure. Position 0 is the tab showing the whole list.
        view<TabLayout>(R.id.tabFilters).getTabAt(position)!!.select()
        waitFor { true }
    }

    @Suppress("UNCHECKED_CAST")
    private fun datePicker(tag: String): MaterialDatePicker<Long> {
        // The picker is looked up in the nav host's child FragmentManager under the tag the screen
        // used, not in the activity's own manager.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        waitFor("date picker") { host.childFragmentManager.findFragmentByTag(tag) != null }
        return host.childFragmentManager.findFragmentByTag(tag) as MaterialDatePicker<Long>
    }

    private fun confirm(picker: MaterialDatePicker<Long>) {
        // Clicks the Material library's confirm button inside the picker's dialog, which commits
        // the current selection as a user would.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        waitFor { true }
    }

    /**
     * Collects every GridView in a view tree, depth first; the reschedule test uses it to reach
     * the month grids inside the picker's dialog.
     */
    private fun gridsOf(v: View): List<GridView> = when (v) {
        is GridView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { gridsOf(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Covers the whole create flow. An empty name and a missing date each block Next with a field
     * error. The chosen date, the supplier switch and a QR image from the gallery are all saved.
     * The first gift leads to the gift list, and Skip stores the event and opens its gift list
     * with home directly beneath it.
     */
    @Test
    fun createsAnEventFromHomeRefusingAnEmptyNameShowsItInMyEventsOrSkipsToItsGifts() {
        start("crea@fiesta.pe")
        click(R.id.cardCreateEvent)
        at(R.id.EventDetailsFragment)

        // Next with an empty name must set an error on the name field and stay on the form.
        click(R.id.btnNext)
        assertNotNull(view<TextInputLayout>(R.id.tilEventName).error)
        assertEquals(R.id.EventDetailsFragment, activity.navController.currentDestination?.id)

        val name = "Boda " + uniqueCode("")
        view<EditText>(R.id.etEventName).setText(name)
        click(R.id.btnNext) // sin fecha se rechaza: se borraría al arrancar
        assertNotNull(view<TextInputLayout>(R.id.tilEventDate).error)
        // The refused attempt must not have stored any event with this name.
        assertTrue(runBlocking { vm.repository.allEvents.first() }.none { it.name == name })
        // picked keeps the UTC-midnight value that todayInUtcMilliseconds returns, and the stored
        // date is later compared to it exactly.
        val picked = inTimeZone("America/Lima") { // al oeste de UTC se ve el mismo día elegido
            click(R.id.etEventDate)
            confirm(datePicker("DATE_PICKER"))
            assertEquals(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date()), view<EditText>(R.id.etEventDate).text.toString())
            MaterialDatePicker.todayInUtcMilliseconds()
        }
        // Turning on supplier contact must reveal the premium supplier section.
        click(R.id.swSupplierContact)
        assertEquals(View.VISIBLE, view<View>(R.id.llPremiumSupplier).visibility)

        // QR de Yape elegido desde la galería: pasa por la optimización de imagen
        val png = File(activity.cacheDir, "qr.png")
        // Writes a real 40×40 PNG into the cache, so the picked Uri points at a file that can be
        // decoded.
        png.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        click(R.id.cardYape)
        // The QR card starts an activity for a result; Robolectric records that request, and the
        // test answers it with RESULT_OK and the file's Uri as the data.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitFor("QR shown") { view<View>(R.id.ivYapeQr).visibility == View.VISIBLE }

        click(R.id.btnNext)
        at(R.id.AddGiftFragment)
        // Uppercasing the code changes nothing, so it is already all uppercase.
        val code = args.getString("eventCode")!!
        assertEquals(code.uppercase(), code)
        assertEquals(name, args.getString("eventName"))
        waitFor("event stored") { stored(code) != null }
        val event = stored(code)!!
        assertEquals("crea@fiesta.pe", event.creatorEmail)
        // The stored date must equal the picker's UTC value exactly.
        assertEquals(picked, event.date)
        assertTrue(event.contactSuppliers)
        assertNotNull(event.qrYapeUri)
        // Besides the copy in the view model, a document with the same code must exist in the
        // Firestore events collection.
        assertTrue(FirebaseFirestore.getInstance().collection("events").document(code).get().result.exists())

        // Con el primer regalo llega a la lista; ningún formulario queda debajo
        view<TextInputLayout>(R.id.tilProductName).editText!!.setText("Licuadora")
        click(R.id.btnSave)
        at(R.id.GiftListFragment)
        // A single back press reaches FirstFragment, so neither the details form nor the gift form
        // was left on the back stack.
        activity.onBackPressedDispatcher.onBackPressed()
        at(R.id.FirstFragment)
        openMyEvents(name)
        assertEquals(listOf(name), shownNames())

        // "Omitir": guarda el evento y va directo a su lista de regalos
        home()
        click(R.id.cardCreateEvent)
        view<EditText>(R.id.etEventName).setText("$name bis")
        click(R.id.etEventDate)
        confirm(datePicker("DATE_PICKER"))
        // Skip is pressed without adding a gift, yet the event must still be stored under the code
        // passed to the gift list.
        click(R.id.btnSkip)
        at(R.id.GiftListFragment)
        waitFor("skipped event stored") { stored(args.getString("eventCode")!!)?.name == "$name bis" }
        // FirstFragment sits right below the gift list, so the details form was removed from the
        // back stack.
        assertEquals(R.id.FirstFragment, activity.navController.previousBackStackEntry?.destination?.id)
    }

    /**
     * Edit opens the details form in editing mode, prefilled and with Skip hidden. Saving renames
     * the event in place, under the same code and id, and returns to the list.
     */
    @Test
    fun editingPrefillsTheFormAndKeepsTheCode() {
        start("edita@fiesta.pe")
        val mine = event("Cumple " + uniqueCode(""))
        // The province is set only on the stored copy, so seeing it in the form shows that the
        // form was filled from the stored event.
        given(mine.copy(province = "Lima"))
        openMyEvents(mine.name)

        clickIn(mine.name, R.id.btnEditEvent)
        at(R.id.EventDetailsFragment)
        assertTrue(args.getBoolean("isEditing"))
        waitFor("form filled") { view<EditText>(R.id.etEventName).text.toString() == mine.name }
        assertEquals("Lima", view<EditText>(R.id.etProvince).text.toString())
        assertEquals(View.GONE, view<View>(R.id.btnSkip).visibility)

        view<EditText>(R.id.etEventName).setText(mine.name + " 40")
        click(R.id.btnNext)
        // Saving an edit returns to My events instead of moving on to the gift screen.
        at(R.id.MyEventsFragment)
        waitFor("renamed") { stored(mine.code)?.name == mine.name + " 40" }
        // The id is unchanged, so the save updated the existing record rather than adding a new
        // one.
        assertEquals(mine.id, stored(mine.code)!!.id)
        // The search box still holds the old name, and the new name contains it, so the renamed
        // row stays in the filtered list.
        assertEquals(listOf(mine.name + " 40"), shownNames())
    }

    /**
     * Four events share one token: one is the user's own and current, one has another creator, one
     * is the user's own but 400 days ahead, and one ended three days ago and is marked passed.
     */
    @Test
    fun tabsAndSearchNarrowTheList() {
        start("filtra@fiesta.pe")
        val token = uniqueCode("Fiesta")
        val now = event("$token hoy")
        val invited = event("$token ajena", creator = "otra@fiesta.pe")
        val nextYear = event("$token lejana", date = System.currentTimeMillis() + 400 * day)
        val passed = event("$token pasada", date = System.currentTimeMillis() - 3 * day, passed = true)
        given(now, invited, nextYear, passed)
        openMyEvents(token)

        // Tab 0 shows all four events.
        assertEquals(setOf(now.name, invited.name, nextYear.name, passed.name), shownNames().toSet())
        tab(1)
        // Tab 1 keeps only the event created by another user.
        assertEquals(listOf(invited.name), shownNames())
        tab(2)
        // Tab 2 includes today's event but leaves out the one 400 days ahead; the test checks only
        // these two events.
        assertTrue(now.name in shownNames() && nextYear.name !in shownNames())
        tab(3)
        // Tab 3 keeps only the passed event.
        assertEquals(listOf(passed.name), shownNames())
        tab(0)
        // The search ignores case: "LEJ" matches "lejana".
        view<EditText>(R.id.etSearchEvent).setText("$token LEJ")
        assertEquals(listOf(nextYear.name), shownNames())
        // No name contains this text, so the empty-state view must be visible.
        view<EditText>(R.id.etSearchEvent).setText("nada-$token")
        assertEquals(View.VISIBLE, view<View>(R.id.tvEmpty).visibility)
    }

    /**
     * Tapping a row opens that event's gift list. isGuestMode is false for the creator and for the
     * co-admin, and true only for another user's event where the user has no role.
     */
    @Test
    fun anEventOpensItsGiftListAsGuestOnlyForOthersAndItsGuestsButtonItsGuestList() {
        start("abre@fiesta.pe")
        val token = uniqueCode("Baby")
        val mine = event("$token propia")
        val coAdmin = event("$token coadmin", creator = "otra@fiesta.pe").copy(coAdminEmail = "abre@fiesta.pe")
        val invited = event("$token ajena", creator = "otra@fiesta.pe")
        given(mine, coAdmin, invited)
        openMyEvents(token)

        for ((e, guest) in listOf(mine to false, coAdmin to false, invited to true)) {
            item(e.name).performClick()
            at(R.id.GiftListFragment)
            assertEquals(e.code, args.getString("eventCode"))
            assertEquals(guest, args.getBoolean("isGuestMode"))
            // Pops back after each check, so the next row is tapped from the same filtered list.
            activity.navController.popBackStack()
            at(R.id.MyEventsFragment)
        }

        // The guests icon is hidden on the invited event's row, while on the user's own event it
        // opens GuestListFragment with that event's code.
        assertEquals(View.GONE, item(invited.name).findViewById<View>(R.id.ivInvitados).visibility)
        clickIn(mine.name, R.id.ivInvitados)
        at(R.id.GuestListFragment)
        assertEquals(mine.code, args.getString("eventCode"))
    }

    /**
     * The switch toggles isActive and hides the delete button while the event is inactive. Delete
     * asks for confirmation first, and confirming removes the event along with its chat and
     * notification documents.
     */
    @Test
    fun theSwitchTogglesActiveAndDeleteAsksFirstThenCascades() {
        start("borra@fiesta.pe")
        val mine = event("Quince " + uniqueCode(""))
        given(mine)
        val db = FirebaseFirestore.getInstance()
        // Seeds a chat and a notification tied to the event code, so the cascade can be checked
        // after the deletion.
        db.collection("chats").document("chat-${mine.code}").set(mapOf("eventId" to mine.code))
        db.collection("event_notifications").document("n-${mine.code}").set(mapOf("eventId" to mine.code))
        openMyEvents(mine.name)

        // Switching off stores isActive = false and hides delete; switching on again restores the
        // event to active.
        clickIn(mine.name, R.id.swEventActive)
        waitFor("inactive") { stored(mine.code)?.isActive == false }
        waitFor("delete hidden") { item(mine.name).findViewById<View>(R.id.btnDeleteEvent).visibility == View.GONE }
        clickIn(mine.name, R.id.swEventActive)
        waitFor("active") { stored(mine.code)?.isActive == true }

        // Waits for the delete button, clicks it, then presses the given button on the latest
        // AlertDialog.
        fun delete(button: Int) {
            waitFor("delete shown") { item(mine.name).findViewById<View>(R.id.btnDeleteEvent).visibility == View.VISIBLE }
            clickIn(mine.name, R.id.btnDeleteEvent)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            waitFor { true }
        }
        // The negative button cancels, so the event must still be stored.
        delete(AlertDialog.BUTTON_NEGATIVE)
        assertNotNull(stored(mine.code))
        delete(AlertDialog.BUTTON_POSITIVE)
        waitFor("deleted") { stored(mine.code) == null && mine.name !in shownNames() }
        // After the positive button, the toast confirms the deletion, and the event, chat and
        // notification documents must all be gone.
        assertEquals("Evento eliminado", ShadowToast.getTextOfLatestToast())
        assertFalse(db.collection("events").document(mine.code).get().result.exists())
        assertFalse(db.collection("chats").document("chat-${mine.code}").get().result.exists())
        assertFalse(db.collection("event_notifications").document("n-${mine.code}").get().result.exists())
    }

    /**
     * A passed event's status label reads FINALIZADO. Clicking it opens a date picker, and
     * confirming a new day clears isPassed, stores exactly that day, and changes the label to
     * ORGANIZADOR.
     */
    @Test
    fun aPassedEventIsRescheduledFromItsLabel() {
        start("reprograma@fiesta.pe")
        val old = event("Aniversario " + uniqueCode(""), date = System.currentTimeMillis() - 3 * day, passed = true)
        given(old)
        openMyEvents(old.name)
        val label = item(old.name).findViewById<TextView>(R.id.tvStatusLabel)
        assertEquals("FINALIZADO", label.text.toString())

        label.performClick()
        val picker = datePicker("RESCHEDULE_PICKER")
        // The month grid is taken to be the first GridView in the dialog whose first adapter item
        // is not an Int.
        waitFor("month shown") { gridsOf(picker.requireDialog().window!!.decorView).any { it.adapter.getItem(0) !is Int } }
        val month = gridsOf(picker.requireDialog().window!!.decorView).first { it.adapter.getItem(0) !is Int }
        // Positions whose adapter item is a Long are days; all other positions are skipped.
        val days = (0 until month.adapter.count).filter { month.adapter.getItem(it) is Long }
        // Picks the last day that differs from the current selection, so confirming really changes
        // the date.
        val chosen = days.last { month.adapter.getItem(it) != picker.selection }
        // getChildAt is indexed from the first visible position, hence the subtraction; for
        // example, day position 30 with firstVisiblePosition 0 clicks child 30.
        month.performItemClick(month.getChildAt(chosen - month.firstVisiblePosition), chosen, 0)
        // newDate is that day's value from the adapter, which the stored date must then equal
        // exactly.
        val newDate = month.adapter.getItem(chosen) as Long
        confirm(picker)

        waitFor("rescheduled") { stored(old.code)?.let { !it.isPassed && it.date == newDate } == true }
        waitFor("toast") { ShadowToast.getTextOfLatestToast()?.startsWith("¡Reprogramado!") == true }
        waitFor("label") { item(old.name).findViewById<TextView>(R.id.tvStatusLabel).text == "ORGANIZADOR" }
    }

    /**
     * The invite dialog opens prefilled with the view model's inviteMessageTemplate. A text with
     * positional %1$s and %2$s placeholders is saved on the event as customInviteMessage, and a
     * toast confirms it.
     */
    @Test
    fun theInvitationTextIsSavedOnTheEvent() {
        start("invita@fiesta.pe")
        val mine = event("Bautizo " + uniqueCode(""))
        given(mine)
        openMyEvents(mine.name)

        clickIn(mine.name, R.id.btnConfigInvite)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val text = dialog.findViewById<EditText>(R.id.etMessageTemplate)!!
        assertEquals(vm.inviteMessageTemplate, text.text.toString())
        // The escaped dollar signs stop Kotlin from reading the placeholders as string templates,
        // so they are stored literally.
        text.setText("Te espero en %1\$s, código %2\$s")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("saved") { stored(mine.code)?.customInviteMessage == "Te espero en %1\$s, código %2\$s" }
        assertEquals("Invitación guardada", ShadowToast.getTextOfLatestToast())
    }
}
