/*
 * Tests the notification list reached from settings. Proposal documents are written straight into
 * the Firestore event_notifications collection, and an event with gift g1 is added through the
 * activity's eventVm. The first test checks that only the signed-in host's proposals are listed,
 * and that each row's buttons open the PDF, a WhatsApp link and ChatActivity, and save the offer
 * onto the gift. The second walks the read switch through its dialogs: neutral marks read,
 * switching off again marks unread, positive then negative keeps the proposal, and positive twice
 * deletes it.
 */
package com.gallevik.myfest

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_NEUTRAL
import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.chaty.ChatActivity
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationListFragmentTest {

    /**
     * Shared handle on the collection the tests write proposals into and read their status back
     * from.
     */
    private val notifications = FirebaseFirestore.getInstance().collection("event_notifications")

    /** A proposal as the supplier app writes it for [host]'s gift "g1" of [eventCode]. */
    private fun sendProposal(id: String, host: String, eventCode: String, supplier: String) =
        notifications.document(id).set(EventNotification(
            eventId = eventCode, giftId = "g1", giftName = "Torta", supplierId = "prov-$id", supplierName = supplier,
            supplierEmail = "ventas@dulces.pe", recipientEmail = host, involvedEmails = listOf(host, "ventas@dulces.pe"),
            pdfUrl = "https://files.example/$id.pdf", type = "propuesta_pdf", timestamp = Timestamp.now(), price = "250",
            contactPhone = "51999888777", offerPrice = 250.0, proposalId = "prop-$id", isNegotiable = true
        ))

    /**
     * Opens settings as host, stores the event with gift g1 priced at 300, then opens the
     * notifications screen; returns the activity together with its list.
     */
    private fun openNotifications(host: String, eventCode: String): Pair<MainActivity, RecyclerView> {
        val activity = openSettingsAs(host)
        activity.eventVm.addEvent(Event(code = eventCode, id = eventCode, name = "Fiesta", date = inAMonth(), creatorEmail = host,
            gifts = listOf(Gift(id = "g1", name = "Torta", price = 300.0))))
        activity.clickWhenShown(R.id.llNotifications)
        return activity to activity.findViewById(R.id.rvNotifications)
    }

    @Test
    fun listsTheUsersProposalsWithPdfWhatsAppChatAndSaveAsQuotation() {
        val host = "hugo.notif@fiesta.pe"
        val code = uniqueCode("NOT")
        sendProposal("$code-a", host, code, "Dulces Lima")
        sendProposal("$code-b", "otra.persona@fiesta.pe", code, "Ajena SAC")
        // Only the first proposal is addressed to host; the second belongs to another user on the
        // same event.
        val (activity, list) = openNotifications(host, code)

        val row = list.rowShowing(R.id.tvSupplierName, "Dulces Lima")
        // Exactly one row is shown, so the other user's proposal is filtered out.
        waitFor { list.adapter!!.itemCount == 1 }
        // The price 250 is shown with two decimals, after the gift name.
        assertEquals("Nueva oferta para Torta: S/ 250.00", row.findViewById<TextView>(R.id.tvNotificationMessage).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyState).visibility)

        // The PDF link opens ACTION_VIEW on pdfUrl with the MIME type application/pdf.
        row.findViewById<View>(R.id.tvPdfLink).performClick()
        val pdf = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals(Uri.parse("https://files.example/$code-a.pdf"), pdf.data)
        assertEquals("application/pdf", pdf.type)

        // WhatsApp receives contactPhone as the phone parameter and a text that names the gift.
        row.findViewById<View>(R.id.btnWhatsApp).performClick()
        val whatsApp = shadowOf(activity).nextStartedActivity.data!!
        assertEquals("api.whatsapp.com", whatsApp.host)
        assertEquals("51999888777", whatsApp.getQueryParameter("phone"))
        assertTrue(whatsApp.getQueryParameter("text")!!.contains("Torta"))

        // Chat opens ChatActivity with the supplier's email, the gift name and the event code as
        // extras.
        row.findViewById<View>(R.id.btnChatWithProvider).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("ventas@dulces.pe", chat.getStringExtra("targetEmail"))
        assertEquals("Torta", chat.getStringExtra("giftName"))
        assertEquals(code, chat.getStringExtra("eventId"))

        // Saving as a quotation adds exactly one offer to gift 0, copying the proposal id, the
        // supplier email and the offer price.
        row.findViewById<View>(R.id.btnSaveQuotation).performClick()
        waitFor("quotation") { runBlocking { activity.eventVm.getEvent(code) }!!.gifts[0].offers.isNotEmpty() }
        val offer = runBlocking { activity.eventVm.getEvent(code) }!!.gifts[0].offers.single()
        assertEquals("prop-$code-a", offer.id)
        assertEquals("ventas@dulces.pe", offer.supplierEmail)
        assertEquals(250.0, offer.offerPrice, 0.0)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Propuesta guardada en Cotizaciones" }
    }

    @Test
    fun theReadSwitchMarksReadOrUnreadAndDeletesAfterASecondConfirmation() {
        val host = "ines.leidas@fiesta.pe"
        val code = uniqueCode("LEI")
        sendProposal("$code-a", host, code, "Globos Felices")
        sendProposal("$code-b", host, code, "Flores del Valle")
        val (_, list) = openNotifications(host, code)
        // Both helpers look the data up again on every call instead of keeping a reference, so
        // they always see the row and document as they are now; status is null if the document is
        // gone.
        fun switchOf(supplier: String) = list.rowShowing(R.id.tvSupplierName, supplier).findViewById<CompoundButton>(R.id.switchMarkRead)
        fun status(id: String) = notifications.document(id).get().result.toObject(EventNotification::class.java)?.status

        // Switching on opens a dialog; its neutral button marks the proposal read, and the row's
        // unread dot then disappears.
        switchOf("Globos Felices").performClick()
        latestAlertDialog().getButton(BUTTON_NEUTRAL).performClick()
        waitFor("read") { status("$code-a") == "read" }
        waitFor("shown read") { switchOf("Globos Felices").isChecked }
        assertEquals(View.GONE, list.rowShowing(R.id.tvSupplierName, "Globos Felices").findViewById<View>(R.id.unreadDot).visibility)

        // Switching a read proposal off needs no dialog and stores it as unread.
        switchOf("Globos Felices").performClick()
        waitFor("unread") { status("$code-a") == "unread" }

        // For the second proposal, positive in the first dialog leads to a second confirmation;
        // negative there cancels, the switch turns back off, and the status stays pending.
        switchOf("Flores del Valle").performClick()
        latestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        waitFor { true }
        latestAlertDialog().getButton(BUTTON_NEGATIVE).performClick()
        waitFor("switch back") { !switchOf("Flores del Valle").isChecked }
        assertEquals("pending", status("$code-b"))

        // Positive twice deletes the document: the list drops to one row, the first proposal stays
        // unread, and a toast confirms the deletion.
        switchOf("Flores del Valle").performClick()
        latestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        waitFor { true }
        latestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        waitFor("deleted") { !notifications.document("$code-b").get().result.exists() && list.adapter!!.itemCount == 1 }
        assertFalse(switchOf("Globos Felices").isChecked)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Propuesta eliminada" }
    }
}
