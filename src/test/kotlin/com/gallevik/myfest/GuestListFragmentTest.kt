/*
 * Robolectric tests of the guest-list screen of an event. Each test first calls openGuestList,
 * which signs in a new host, launches the app, stores an event with three guests and three gifts
 * through EventViewModel, and opens GuestListFragment on that event's code. The tests then click
 * the search field, row buttons, add button, dialogs and export button. They check both what the
 * list draws, read by rows(), and what the view model stores, read by guests() through the shared
 * code field. Intents the screen starts are read back from the application's Robolectric shadow,
 * as whatsappSent and the export test do.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.viewmodel.EventViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // every row on screen
class GuestListFragmentTest {
    /**
     * Set by openGuestList, so each test must call it before any helper; a second call replaces
     * all three with a new host, activity and event.
     */
    private lateinit var activity: MainActivity
    private lateinit var viewModel: EventViewModel
    private lateinit var code: String

    /** Opens the guest list of a new event of the signed-in host, as MyEventsFragment does. */
    private fun openGuestList(invitation: String? = null) {
        val host = uniqueCode("host") + "@fiesta.pe"
        signIn(host)
        activity = launchApp()
        viewModel = ViewModelProvider(activity)[EventViewModel::class.java]
        code = uniqueCode("GL")
        // Ana matches guest "a" by phone 911 and Luis matches guest "l" by email, since that guest
        // has no phone; Eva has no phone and an email no guest has, so Olla is shown for nobody
        // and Marta gets no gift line.
        val ana = Contributor(name = "Ana", phone = "911", email = "ana@x.pe", amount = 80.0)
        val luis = Contributor(name = "Luis", phone = "922", email = "luis@x.pe", amount = 50.0)
        // The date is 86_400_000 ms, that is 24 hours, after now.
        viewModel.addEvent(Event(
            code = code, name = "Boda Rosa", date = System.currentTimeMillis() + 86_400_000L, creatorEmail = host,
            customInviteMessage = invitation,
            gifts = listOf(Gift(id = "g0", name = "Olla", contributors = listOf(Contributor("Eva", "", "eva@x.pe"))), // no phone
                Gift(id = "g1", name = "Licuadora", contributors = listOf(ana)),
                Gift(id = "g2", name = "Tostadora", contributors = listOf(luis))),
            guests = listOf(Guest(id = "a", firstName = "Ana", lastName = "Díaz", phone = "911"),
                Guest(id = "l", firstName = "Luis", lastName = "Paz", email = "luis@x.pe"),
                Guest(id = "m", firstName = "Marta", lastName = "Sol", phone = "933"))
        ))
        // The condition runs inside runBlocking so it can be checked synchronously; the screen is
        // opened only once the event can be read back by its code.
        waitFor("event") { runBlocking { viewModel.getEvent(code) } != null }
        activity.navController.navigate(R.id.GuestListFragment, bundleOf("eventCode" to code))
        // Three rows, one per guest, mean the list has drawn the stored event.
        waitFor("guests") { rows().size == 3 }
    }

    /**
     * Reads only the RecyclerView's current child views, so a row that is not laid out is missing;
     * the h1000dp screen gives room for every row. Each entry is the name, plus " | " and the gift
     * text when the gift view is visible.
     */
    private fun rows(): List<String> {
        val rv = activity.findViewById<RecyclerView>(R.id.rvGuests)
        return (0 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            val gift = row.findViewById<TextView>(R.id.tvGiftStatus)
            row.findViewById<TextView>(R.id.tvGuestName).text.toString() +
                (if (gift.visibility == View.VISIBLE) " | " + gift.text else "")
        }
    }

    /**
     * Picks the first row whose name starts with the prefix and clicks the view with the given id
     * in it; first throws if no row matches.
     */
    private fun clickInRow(name: String, button: Int) {
        val rv = activity.findViewById<RecyclerView>(R.id.rvGuests)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvGuestName).text.startsWith(name) }
            .findViewById<View>(button).performClick()
        waitFor { true }
    }

    /**
     * The stored guests rather than the drawn rows; the !! fail if the events map is empty or
     * lacks this code.
     */
    private fun guests() = viewModel.events.value!![code]!!.guests

    /**
     * Fills the dialog shown last and presses the button whose DialogInterface constant is passed,
     * so one helper covers save, cancel and save-and-invite.
     */
    private fun fillGuestDialog(first: String, last: String, phone: String, button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etFirstName)!!.setText(first)
        dialog.findViewById<EditText>(R.id.etLastName)!!.setText(last)
        dialog.findViewById<EditText>(R.id.etPhone)!!.setText(phone)
        dialog.getButton(button).performClick()
        waitFor { true }
    }

    /** The text of the WhatsApp link the screen opened, and the phone it goes to. */
    private fun whatsappSent(): Pair<String?, String?> {
        // nextStartedActivity takes the oldest started intent off the queue, so each call checks
        // the next one; the result is the phone query parameter first, then the text.
        val uri = shadowOf(activity.application).nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }.data!!
        assertEquals("api.whatsapp.com", uri.host)
        return uri.getQueryParameter("phone") to uri.getQueryParameter("text")
    }

    @Test
    fun listsEachGuestWithTheGiftChosenByPhoneOrEmailAndSearchesByNameOrGift() {
        openGuestList()
        assertEquals(listOf("Ana Díaz | 🎁 Regalo: Licuadora", "Luis Paz | 🎁 Regalo: Tostadora", "Marta Sol"), rows())

        val search = activity.findViewById<EditText>(R.id.etSearchGuest)
        // "tosta" matches only Luis through his gift Tostadora, while "marta s" matches across
        // first and last name.
        search.setText("tosta")
        waitFor("search by gift") { rows() == listOf("Luis Paz | 🎁 Regalo: Tostadora") }
        search.setText("marta s")
        waitFor("search by name") { rows() == listOf("Marta Sol") }
        search.setText("")
        waitFor("all again") { rows().size == 3 }
    }

    @Test
    fun addsAGuestOnlyWithAFirstNameAndEditsOne() {
        openGuestList()
        activity.findViewById<View>(R.id.fabAddGuest).performClick()
        waitFor { true }
        // A guest with an empty first name is refused, so the count stays at 3.
        fillGuestDialog("", "Sin Nombre", "944", AlertDialog.BUTTON_POSITIVE)
        waitFor { true }
        assertEquals(3, guests().size)

        activity.findViewById<View>(R.id.fabAddGuest).performClick()
        waitFor { true }
        fillGuestDialog("Pedro", "Ruiz", "955", AlertDialog.BUTTON_POSITIVE)
        waitFor("added") { rows().contains("Pedro Ruiz") }
        assertTrue(guests().any { it.firstName == "Pedro" && it.phone == "955" })

        // Editing keeps the id: the dialog opens with Marta's phone 933, and after saving, guest
        // "m" equals the expected Guest while the count stays 4, that is the three guests plus
        // Pedro.
        clickInRow("Marta", R.id.btnEditGuest)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("933", dialog.findViewById<EditText>(R.id.etPhone)!!.text.toString())
        fillGuestDialog("Marta", "Soler", "966", AlertDialog.BUTTON_POSITIVE)
        waitFor("edited") { rows().contains("Marta Soler") }
        assertEquals(Guest(id = "m", firstName = "Marta", lastName = "Soler", phone = "966"), guests().first { it.id == "m" })
        assertEquals(4, guests().size)
    }

    @Test
    fun deletesAGuestOnlyAfterConfirmation() {
        openGuestList()
        clickInRow("Luis", R.id.btnDeleteGuest)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { true }
        assertEquals(3, guests().size)

        clickInRow("Luis", R.id.btnDeleteGuest)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After confirming, both the rows and the stored ids drop Luis and keep the others in
        // order.
        waitFor("deleted") { rows() == listOf("Ana Díaz | 🎁 Regalo: Licuadora", "Marta Sol") }
        assertEquals(listOf("a", "m"), guests().map { it.id })
    }

    @Test
    fun invitesByWhatsappWithTheTemplateOrTheEventsOwnText() {
        openGuestList()
        clickInRow("Marta", R.id.btnWhatsappGuest)
        val (phone, text) = whatsappSent()
        assertEquals("933", phone)
        val link = activity.getString(R.string.app_download_link)
        // Without a custom message, the text is the view model's template filled with event name,
        // code and download link, in that order.
        assertEquals(viewModel.inviteMessageTemplate.format("Boda Rosa", code, link), text)

        // The custom message uses positional placeholders (\$ escapes Kotlin's string template),
        // so it gets the same three values in the same order.
        openGuestList(invitation = "Ven a %1\$s con el código %2\$s. App: %3\$s")
        activity.findViewById<View>(R.id.fabAddGuest).performClick()
        waitFor { true }
        // The neutral button both opens WhatsApp with the new guest's phone and saves the guest,
        // which the wait after the check confirms.
        fillGuestDialog("Pedro", "Ruiz", "955", AlertDialog.BUTTON_NEUTRAL) // "Guardar e Invitar"
        assertEquals("955" to "Ven a Boda Rosa con el código $code. App: $link", whatsappSent())
        waitFor("saved") { guests().any { it.firstName == "Pedro" } }
    }

    @Test
    fun exportsTheGuestsAsCsvThroughTheFileProvider() {
        openGuestList()
        activity.findViewById<View>(R.id.btnExportExcel).performClick()
        waitFor { true }
        // The export starts a chooser that wraps the share intent; the file goes as a content URI
        // of the app's own FileProvider and is read back through the content resolver.
        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/comma-separated-values", share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("${activity.packageName}.fileprovider", uri.authority)
        val csv = activity.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        // A header, then one quoted line per guest in list order: an absent phone or email is "",
        // and a guest without a gift gets "Ninguno".
        assertEquals(
            "Nombre,Apellido,Teléfono,Correo,Regalo Elegido\n" +
                "\"Ana\",\"Díaz\",\"911\",\"\",\"Licuadora\"\n" +
                "\"Luis\",\"Paz\",\"\",\"luis@x.pe\",\"Tostadora\"\n" +
                "\"Marta\",\"Sol\",\"933\",\"\",\"Ninguno\"\n", csv
        )
    }
}
