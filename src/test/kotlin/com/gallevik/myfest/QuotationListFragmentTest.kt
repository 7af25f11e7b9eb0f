/*
 * Drives the quotation list reached from settings, for an event whose two gifts each carry one
 * supplier offer, and checks each row action by what it leaves behind. It reads intents queued on
 * the activity's shadow, the latest toast, and the event read back from the view model. Rows are
 * always found by their supplier label through rowShowing. Each started intent is taken off the
 * queue by nextStartedActivity, so the checks must follow the clicks one to one.
 */
package com.gallevik.myfest

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.chaty.ChatActivity
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.SupplierOffer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuotationListFragmentTest {

    @Test
    fun listsEveryOfferOfTheEventsGiftsWithPdfWhatsAppChatAndDelete() {
        val host = "jose.cotiza@fiesta.pe"
        val code = uniqueCode("COT")
        // Only this offer has a PDF link and a phone, so its row can open both; the second offer
        // has neither, which the phone toast further down relies on.
        val catering = SupplierOffer(id = "o1", supplierName = "Catering $code", supplierEmail = "chef@catering.pe", offerPrice = 900.0,
            pdfUrl = "https://files.example/catering.pdf", contactPhone = "51911222333")
        val music = SupplierOffer(id = "o2", supplierName = "DJ $code", offerPrice = 400.0)
        val activity = openSettingsAs(host)
        // Gift order matters: gifts[1] holds the offer deleted later and gifts[0] the one that
        // must survive.
        activity.eventVm.addEvent(Event(code = code, id = code, name = "Aniversario", date = inAMonth(), creatorEmail = host, gifts = listOf(
            Gift(id = "g1", name = "Buffet", offers = listOf(catering)), Gift(id = "g2", name = "Música", offers = listOf(music)))))
        waitFor("event") { activity.eventVm.events.value?.containsKey(code) == true }
        activity.clickWhenShown(R.id.llMyQuotations)
        val list = activity.findViewById<RecyclerView>(R.id.rvQuotations)
        val supplierLabel = activity.getString(R.string.supplier_label, "DJ $code")
        // Only checks that the second supplier's row is listed; that row is fetched again before
        // use, since rowShowing scrolls and rows may be rebound meanwhile.
        list.rowShowing(R.id.tvSupplierName, supplierLabel)
        val row = list.rowShowing(R.id.tvSupplierName, activity.getString(R.string.supplier_label, "Catering $code"))

        row.findViewById<View>(R.id.tvViewPdfOffer).performClick()
        val pdf = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("https://files.example/catering.pdf"), pdf.data)
        assertEquals("application/pdf", pdf.type)
        // With this check on, starting an intent that no activity resolves fails, so the second
        // click must end in the error toast instead of a queued intent; the check is turned off
        // right after so later clicks queue normally.
        shadowOf(activity.application).checkActivities(true) // ninguna app abre el enlace
        row.findViewById<View>(R.id.tvViewPdfOffer).performClick()
        assertEquals("No se pudo abrir el enlace", ShadowToast.getTextOfLatestToast())
        shadowOf(activity.application).checkActivities(false)

        row.findViewById<View>(R.id.btnWhatsAppOffer).performClick()
        val whatsApp = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertEquals("51911222333", whatsApp.data!!.getQueryParameter("phone"))

        row.findViewById<View>(R.id.btnChatOffer).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("chef@catering.pe", chat.getStringExtra("targetEmail"))
        assertEquals("Buffet", chat.getStringExtra("giftName"))
        assertEquals(code, chat.getStringExtra("eventId"))

        val musicRow = list.rowShowing(R.id.tvSupplierName, supplierLabel)
        musicRow.findViewById<View>(R.id.btnWhatsAppOffer).performClick()
        assertEquals("Teléfono no disponible", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        musicRow.findViewById<View>(R.id.btnRejectOffer).performClick()
        waitFor { true }
        latestAlertDialog().getButton(BUTTON_NEGATIVE).performClick()
        waitFor { true }
        // Cancelling leaves the offer in place: the second gift still has one.
        assertEquals(1, runBlocking { activity.eventVm.getEvent(code) }!!.gifts[1].offers.size)
        // Row count before the confirmed delete; after it the list must show exactly one row
        // fewer.
        val shown = list.adapter!!.itemCount
        musicRow.findViewById<View>(R.id.btnRejectOffer).performClick()
        waitFor { true }
        latestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        waitFor("deleted") { runBlocking { activity.eventVm.getEvent(code) }!!.gifts[1].offers.isEmpty() }
        assertEquals("Cotización eliminada", ShadowToast.getTextOfLatestToast())
        waitFor("row gone") { list.adapter!!.itemCount == shown - 1 }
        // Deleting the second gift's offer leaves the first gift's offer untouched.
        assertEquals(listOf("o1"), runBlocking { activity.eventVm.getEvent(code) }!!.gifts[0].offers.map { it.id })

        activity.clickWhenShown(R.id.btnBack)
        assertEquals(R.id.SettingsFragment, activity.navController.currentDestination?.id)
    }
}
