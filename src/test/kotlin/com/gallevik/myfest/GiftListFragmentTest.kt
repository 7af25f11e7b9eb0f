/*
 * UI tests for the gift list, the gift form and the CSV import and export screens, run under
 * Robolectric against Firestore. openGifts is the shared setup: it stores the event in "events"
 * under its code, signs in, launches the app and fetches the event into the view model. It then
 * navigates to the gift list with host or guest arguments and waits until every gift has a row.
 * Rows are found in the RecyclerView by gift name, and stored data is read back through the view
 * model's getEvent, so most tests check both what is shown and what was saved.
 */
package com.gallevik.myfest

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.chaty.ChatActivity
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.models.SupplierOffer
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.zxing.client.android.Intents
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Every event the tests build has HOST as creatorEmail, so signing in as HOST opens the list in
 * admin mode and as GUEST in guest mode.
 */
private const val HOST = "host@fiesta.pe"
private const val GUEST = "rosa@fiesta.pe"


/** Saves [saved] (dated ahead) to the cloud as its host did, fetches it as [user] (as joining does) and opens its gift list as the callers do. */
private fun openGifts(saved: Event, user: String): MainActivity {
    // Thirty days is 2_592_000_000 ms, beyond Int's maximum of 2_147_483_647, so the Long literal
    // keeps the product from overflowing.
    val event = saved.copy(date = System.currentTimeMillis() + 30 * 86_400_000L) // un evento pasado se borra al arrancar
    FirebaseFirestore.getInstance().collection("events").document(event.code).set(event)
    signIn(user)
    val activity = launchApp()
    var fetched = false
    // fetched turns true only when the callback gets a non-null event, so an event that can't be
    // read keeps the wait from ending.
    activity.eventVm.fetchEventFromCloud(event.code) { fetched = it != null }
    waitFor("event fetched") { fetched }
    // isGuestMode is true for any user but the creator; guests also get a name, phone and email,
    // which later tests expect in stored contributors, e.g. Contributor("Rosa", "987654321",
    // GUEST, 300.0).
    val args = bundleOf("eventName" to event.name, "eventCode" to event.code, "isGuestMode" to (user != event.creatorEmail))
    if (user != event.creatorEmail) args.putAll(bundleOf("guestName" to "Rosa", "guestPhone" to "987654321", "guestEmail" to user))
    activity.navController.navigate(R.id.GiftListFragment, args)
    // Counts laid-out rows, which covers the whole list only because the class config gives a
    // 1400dp-tall screen.
    waitFor("gift list") { giftNames(activity).size == event.gifts.size }
    return activity
}

/**
 * Only rows currently attached are children of the RecyclerView; names are sorted so that checks
 * don't depend on display order.
 */
private fun giftNames(a: MainActivity) = a.findViewById<RecyclerView>(R.id.rvGifts).children
    .map { it.findViewById<TextView>(R.id.tvGiftName).text.toString() }.sorted().toList()

/**
 * Throws NoSuchElementException when no laid-out row has that name.
 */
private fun giftRow(a: MainActivity, name: String): View = a.findViewById<RecyclerView>(R.id.rvGifts).children
    .first { it.findViewById<TextView>(R.id.tvGiftName).text == name }

/**
 * Blocks on the suspend getEvent; the !! fails the test when nothing is stored under the code.
 */
private fun stored(a: MainActivity, code: String): Event = runBlocking { a.eventVm.getEvent(code)!! }

/**
 * Null when no gift has that name, which is how deletion is checked.
 */
private fun storedGift(a: MainActivity, code: String, name: String) = stored(a, code).gifts.firstOrNull { it.name == name }

private fun latestAlert() = latestAlertDialog().also { waitFor { true } }

/** Picks [title] in the gift's admin menu (an androidx PopupMenu, shown in its own window). */
private fun clickAdminMenu(a: MainActivity, gift: String, title: String) {
    giftRow(a, gift).findViewById<View>(R.id.btnMore).performClick()
    waitFor { true }
    // Depth-first search that returns the view itself if it is a ListView, otherwise the first
    // ListView among its descendants.
    fun View.listView(): ListView? = this as? ListView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.listView() }
    // The popup sits in its own window, so window root views are searched newest first and the
    // first ListView found is taken as the menu.
    val list = WindowManagerGlobal.getInstance().windowViews.reversed().firstNotNullOf { it.listView() }
    // Matches the menu item by title; first throws if no item has it.
    val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
    list.performItemClick(list.getChildAt(pos), pos, 0)
    waitFor { true }
}

private fun View.click() = performClick().also { waitFor { true } }

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp") // toda la lista a la vista
class GiftListFragmentTest {

    /**
     * The default code is uniqueCode("GL"), evaluated on each call, and the id is "id-" followed
     * by the code.
     */
    private fun event(vararg gifts: Gift, code: String = uniqueCode("GL")) =
        Event(code = code, id = "id-$code", name = "Baby shower", creatorEmail = HOST, gifts = gifts.toList())

    @Test
    fun tabsAndSearchFilterTheList() {
        // Coche is the only RESERVED gift; the others keep the default status.
        val a = openGifts(event(Gift(id = "1", name = "Cuna"), Gift(id = "2", name = "Coche", status = "RESERVED"), Gift(id = "3", name = "Cuadro")), HOST)
        val tabs = a.findViewById<TabLayout>(R.id.tabFilters)
        // Tab 1 is expected to list only available gifts, tab 2 only the chosen ones and tab 0 all
        // of them.
        tabs.getTabAt(1)!!.select()
        waitFor("available") { giftNames(a) == listOf("Cuadro", "Cuna") }
        tabs.getTabAt(2)!!.select()
        waitFor("chosen") { giftNames(a) == listOf("Coche") }
        tabs.getTabAt(0)!!.select()
        // On the all tab, "cu" matches "Cuna" and "Cuadro" but not "Coche", so the search ignores
        // letter case.
        a.findViewById<EditText>(R.id.etSearchGift).setText("cu")
        waitFor("search") { giftNames(a) == listOf("Cuadro", "Cuna") }
    }

    @Test
    fun onlyTheHostSeesTheAddButtonAndTheGiftMenu() {
        val ev = event(Gift(id = "1", name = "Cuna"))
        val host = openGifts(ev, HOST)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.fabAdd).visibility)
        assertEquals(View.VISIBLE, giftRow(host, "Cuna").findViewById<View>(R.id.btnMore).visibility)
        // The same event is opened again as the guest, in a second activity.
        val guest = openGifts(ev, GUEST)
        assertEquals(View.GONE, guest.findViewById<View>(R.id.fabAdd).visibility)
        assertEquals(View.GONE, giftRow(guest, "Cuna").findViewById<View>(R.id.btnMore).visibility)
    }

    @Test
    fun hostChangesTheStatusAndDeletesAGift() {
        val ev = event(Gift(id = "1", name = "Cuna"), Gift(id = "2", name = "Manta"))
        val a = openGifts(ev, HOST)
        clickAdminMenu(a, "Cuna", "Cambiar Estado")
        // Item 1 of the status dialog is the one expected to set RESERVED.
        latestAlert().listView.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        waitFor("reserved") { storedGift(a, ev.code, "Cuna")?.status == "RESERVED" }

        clickAdminMenu(a, "Manta", "Eliminar")
        // Deleting asks for confirmation; the positive button removes the gift from storage and
        // from the list.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).click()
        waitFor("deleted") { storedGift(a, ev.code, "Manta") == null && giftNames(a) == listOf("Cuna") }
    }

    @Test
    fun guestReservesAGift() {
        val ev = event(Gift(id = "1", name = "Cuna", price = 300.0))
        val a = openGifts(ev, GUEST)
        // Reserving a 300 gift as a guest is expected to store one contributor with the guest's
        // name, phone and email for the full price, add the guest to involvedEmails and disable
        // the button.
        giftRow(a, "Cuna").findViewById<View>(R.id.btnReserve).click()
        waitFor("reserved") { storedGift(a, ev.code, "Cuna")?.status == "RESERVED" }
        val gift = storedGift(a, ev.code, "Cuna")!!
        assertEquals(listOf(Contributor("Rosa", "987654321", GUEST, 300.0)), gift.contributors)
        assertEquals(300.0, gift.totalContributed, 0.0)
        assertTrue(GUEST in stored(a, ev.code).involvedEmails)
        waitFor("button") { !giftRow(a, "Cuna").findViewById<View>(R.id.btnReserve).isEnabled }
    }

    @Test
    fun contributionsStayWithinTheRemainderAndReserveTheGiftAtItsPrice() {
        val ev = event(Gift(id = "1", name = "Cuna", price = 100.0, enableGroupContributions = true))
        val a = openGifts(ev, GUEST)
        // Opens the contribute dialog for Cuna, types the amount and confirms.
        fun contribute(amount: String) {
            giftRow(a, "Cuna").findViewById<View>(R.id.btnContribute).click()
            val dialog = latestAlert()
            dialog.findViewById<EditText>(R.id.etAmount)!!.setText(amount)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).click()
        }
        contribute("150") // más de lo que falta: rechazado
        // With price 100 and nothing paid yet, 150 is refused and 60 accepted; the gift stays
        // AVAILABLE until the total reaches the price.
        contribute("60")
        waitFor("60 in") { storedGift(a, ev.code, "Cuna")!!.totalContributed == 60.0 }
        assertEquals("AVAILABLE", storedGift(a, ev.code, "Cuna")!!.status)
        // The bar reads 60 once 60 of 100 has been paid.
        waitFor("row") { giftRow(a, "Cuna").findViewById<ProgressBar>(R.id.giftProgress).progress == 60 }
        giftRow(a, "Cuna").findViewById<View>(R.id.btnContribute).click()
        // The remainder is the price minus the total, 100 − 60 = 40, shown with two decimals.
        assertEquals("Falta: S/ 40.00", latestAlert().findViewById<TextView>(R.id.tvRemaining)!!.text)
        latestAlert().dismiss()
        // 40 brings the total to exactly 100, which reserves the gift; the refused 150 is not
        // among the contributors, which hold 60 and 40 in that order.
        contribute("40")
        waitFor("reserved") { storedGift(a, ev.code, "Cuna")!!.status == "RESERVED" }
        assertEquals(listOf(60.0, 40.0), storedGift(a, ev.code, "Cuna")!!.contributors.map { it.amount })
    }

    @Test
    fun generalContributionIsStoredWithTheGuestData() {
        // An event with no gifts; the general contribution button still works and stores the
        // guest's data with the amount.
        val ev = event()
        val a = openGifts(ev, GUEST)
        a.findViewById<View>(R.id.btnGeneralContribution).click()
        val dialog = latestAlert()
        dialog.findViewById<EditText>(R.id.etAmount)!!.setText("50")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).click()
        waitFor("general") { stored(a, ev.code).generalContributions == listOf(Contributor("Rosa", "987654321", GUEST, 50.0)) }
    }

    @Test
    fun yapeQrOpensAndAMissingPlinIsToldApart() {
        // Only the Yape QR is set, so Plin gives a toast, while Yape opens a dialog titled "YAPE"
        // whose custom area holds an ImageView.
        val ev = event().copy(qrYapeUri = "https://firebasestorage.invalid/default/qrs/yape.webp")
        val a = openGifts(ev, GUEST)
        a.findViewById<View>(R.id.btnGeneralContribution).click()
        val contribute = latestAlert()
        contribute.findViewById<View>(R.id.btnViewPlin)!!.click()
        assertEquals("Plin no configurado", ShadowToast.getTextOfLatestToast())
        contribute.findViewById<View>(R.id.btnViewYape)!!.click()
        val qr = latestAlert()
        assertEquals("YAPE", qr.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertTrue(qr.findViewById<View>(androidx.appcompat.R.id.custom)!!.let { it is ViewGroup && it.getChildAt(0) is ImageView })
    }

    @Test
    fun giftDetailShowsTheGiftOpensTheSupplierAndChoosesIt() {
        // The gift has no description and doesn't set enableGroupContributions; the detail shows
        // the placeholder text and hides the contribute button.
        val ev = event(Gift(id = "1", name = "Cuna", price = 250.0, supplierUrl = "https://tienda.pe/cuna"))
        val a = openGifts(ev, GUEST)
        giftRow(a, "Cuna").click()
        val detail = latestAlert()
        assertEquals("Cuna", detail.findViewById<TextView>(R.id.tvDetailName)!!.text)
        assertEquals("S/ 250.00", detail.findViewById<TextView>(R.id.tvDetailPrice)!!.text)
        assertEquals("Sin descripción.", detail.findViewById<TextView>(R.id.tvDetailDescription)!!.text)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnDetailContribute)!!.visibility)
        detail.findViewById<View>(R.id.btnViewSupplier)!!.click()
        // The supplier button starts an activity whose data is the gift's supplierUrl.
        assertEquals("https://tienda.pe/cuna", shadowOf(a).nextStartedActivity.dataString)
        // Choosing closes the dialog and reserves the gift in the guest's name.
        detail.findViewById<View>(R.id.btnDetailChoose)!!.click()
        assertFalse(detail.isShowing)
        waitFor("reserved") { storedGift(a, ev.code, "Cuna")?.reservedByName == "Rosa" }
    }

    @Test
    fun sharingTheInvitationFillsTheTemplate() {
        val ev = event()
        val a = openGifts(ev, HOST)
        // The template takes the event name, its code and the download link as %1$s, %2$s and
        // %3$s; setting it in the test makes the shared text predictable.
        a.eventVm.inviteMessageTemplate = "Ven a %1\$s con el código %2\$s: %3\$s"
        a.findViewById<View>(R.id.fabShare).click()
        // The share goes out as a chooser wrapping an ACTION_SEND intent.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Ven a Baby shower con el código ${ev.code}: ${a.getString(R.string.app_download_link)}", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun supplierOffersFromTheBellAreAnsweredAndContacted() {
        val offer = SupplierOffer(id = "o1", supplierName = "Flores SAC", supplierEmail = "flores@prov.pe", offerPrice = 80.0,
            pdfUrl = "https://prov.pe/o1.pdf", contactPhone = "51999888777")
        // Three offers: o1 and o2 keep the default status and o3 is already ACCEPTED, with
        // contactSuppliers switched on; the dialog's "2 ofertas" counts only the two not yet
        // accepted.
        val ev = event(Gift(id = "1", name = "Arreglo", offers = listOf(offer, SupplierOffer(id = "o2", supplierName = "Globos"),
            SupplierOffer(id = "o3", status = "ACCEPTED")))).copy(contactSuppliers = true)
        val a = openGifts(ev, HOST)
        val chosenTab = a.findViewById<TabLayout>(R.id.tabFilters).getTabAt(2)!!.customView!!
        // The dot on the chosen tab must be visible before the bell is tapped.
        waitFor("dot") { chosenTab.findViewById<View>(R.id.notificationDot).visibility == View.VISIBLE }
        chosenTab.findViewById<View>(R.id.ivBell).click()
        val dialog = latestAlert()
        assertEquals("2 ofertas", dialog.findViewById<TextView>(R.id.tvOffersCount)!!.text)
        val rows = dialog.findViewById<RecyclerView>(R.id.rvOffers)!!.children.toList()
        fun row(supplier: String) = rows.first { it.findViewById<TextView>(R.id.tvSupplierName).text.contains(supplier) }

        row("Flores").findViewById<View>(R.id.tvViewPdfOffer).click()
        // The PDF opens as an intent typed application/pdf on the offer's URL.
        shadowOf(a).nextStartedActivity.let { assertEquals("application/pdf", it.type); assertEquals(offer.pdfUrl, it.dataString) }
        row("Flores").findViewById<View>(R.id.btnWhatsAppOffer).click()
        // WhatsApp is reached through an api.whatsapp.com link that carries the contact phone and
        // the message template filled with the gift name and PDF URL.
        shadowOf(a).nextStartedActivity.data!!.let {
            assertEquals("api.whatsapp.com", it.host); assertEquals("51999888777", it.getQueryParameter("phone"))
            assertEquals(a.getString(R.string.whatsapp_message_template, "Arreglo", offer.pdfUrl), it.getQueryParameter("text"))
        }
        row("Flores").findViewById<View>(R.id.btnChatOffer).click()
        // The chat button starts ChatActivity with the supplier's email, the gift name and the
        // event code as eventId, the extras ChatActivity reads.
        shadowOf(a).nextStartedActivity.let {
            assertEquals(ChatActivity::class.java.name, it.component!!.className)
            assertEquals("flores@prov.pe", it.getStringExtra("targetEmail")); assertEquals("Arreglo", it.getStringExtra("giftName"))
            assertEquals(ev.code, it.getStringExtra("eventId"))
        }
        row("Flores").findViewById<View>(R.id.btnAcceptOffer).click()
        waitFor("accepted") { storedGift(a, ev.code, "Arreglo")!!.offers[0].status == "ACCEPTED" }
        row("Globos").findViewById<View>(R.id.btnRejectOffer).click()
        // Rejecting Globos changes only offers[1]; o3 stays ACCEPTED and the list order is
        // unchanged.
        waitFor("rejected") { storedGift(a, ev.code, "Arreglo")!!.offers.map { it.status } == listOf("ACCEPTED", "REJECTED", "ACCEPTED") }
    }
}

/**
 * Native graphics mode makes Bitmap encoding and decoding produce real pixels and bytes, which the
 * photo size and WebP header checks need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddGiftFragmentTest {

    private fun openForm(vararg gifts: Gift): Pair<MainActivity, String> {
        val code = uniqueCode("AG")
        val a = openGifts(Event(code = code, id = "id-$code", name = "Boda", creatorEmail = HOST, gifts = gifts.toList()), HOST)
        // An empty event opens the form through the add button; otherwise the first gift is opened
        // through its "Editar" menu item.
        if (gifts.isEmpty()) a.findViewById<View>(R.id.fabAdd).click() else clickAdminMenu(a, gifts[0].name, "Editar")
        assertEquals(R.id.AddGiftFragment, a.navController.currentDestination?.id)
        return a to code
    }

    private fun MainActivity.field(id: Int) = findViewById<TextInputLayout>(id).editText!!

    /** Picks a 1600x1200 picture from the gallery and waits until it has been optimised. */
    private fun pickPhoto(a: MainActivity) {
        // A real 1600x1200 PNG is written to app storage and returned as the gallery result, which
        // is item 1 of the photo dialog.
        val png = File(a.filesDir, "foto.png")
        png.outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        a.findViewById<View>(R.id.btnAddPhoto).click()
        latestAlert().listView.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The button switching to the change_photo text is the signal that processing has
        // finished.
        waitFor("optimised") { a.findViewById<Button>(R.id.btnAddPhoto).text == a.getString(R.string.change_photo) }
    }

    @Test
    fun newGiftNeedsANameAndIsSavedWithItsFieldsAndUploadedPhoto() {
        val (a, code) = openForm()
        a.findViewById<View>(R.id.btnSave).click()
        waitFor("error") { a.findViewById<TextInputLayout>(R.id.tilProductName).error == "Nombre obligatorio" }
        assertEquals(R.id.AddGiftFragment, a.navController.currentDestination?.id)

        a.field(R.id.tilProductName).setText("Cochecito")
        a.field(R.id.tilDescription).setText("Plegable")
        a.field(R.id.tilPrice).setText("450.5")
        a.field(R.id.tilSupplierUrl).setText("https://tienda.pe/coche")
        // The cash button is what leaves isPhysical false in the saved gift.
        a.findViewById<View>(R.id.btnCash).click()
        a.findViewById<View>(R.id.swEssential).click()
        a.findViewById<View>(R.id.swGroupContributions).click()
        pickPhoto(a)
        a.findViewById<View>(R.id.btnSave).click()
        waitFor("saved") { storedGift(a, code, "Cochecito") != null && a.navController.currentDestination?.id == R.id.GiftListFragment }
        assertEquals(R.id.FirstFragment, a.navController.previousBackStackEntry?.destination?.id) // la misma lista, no otra encima

        val gift = storedGift(a, code, "Cochecito")!!
        // The first gift of an empty event gets giftCode "$code-001"; id and imageUri are taken
        // from the stored gift because they are generated.
        assertEquals(Gift(id = gift.id, giftCode = "$code-001", name = "Cochecito", description = "Plegable", price = 450.5,
            imageUri = gift.imageUri, isPhysical = false, isEssential = true, enableGroupContributions = true,
            supplierUrl = "https://tienda.pe/coche"), gift)
        val url = Uri.parse(gift.imageUri)
        assertEquals("https", url.scheme)
        // The upload is read back from filesDir under firebase-storage/ followed by the URL's path
        // segments.
        val uploaded = File(a.filesDir, "firebase-storage/" + url.pathSegments.joinToString("/"))
        // In a WebP file, bytes 8 to 11 spell "WEBP", after the "RIFF" tag and the size field.
        assertEquals("WEBP", String(uploaded.readBytes(), 8, 4))
        // Scaling 1600x1200 to a width of 1080 keeps the 4:3 ratio: 1200 × 1080 / 1600 = 810.
        BitmapFactory.decodeStream(uploaded.inputStream()).let { assertEquals(1080 to 810, it.width to it.height) }
    }

    @Test
    fun editingLoadsTheGiftAndKeepsThePhotoLocalWhenTheUploadFails() {
        // isPhysical false is expected to check the cash button, and a price of 300.0 to show as
        // "300.0".
        val old = Gift(id = "g1", giftCode = "X-001", name = "Cuna", description = "Madera", price = 300.0, isPhysical = false,
            isEssential = true, enableGroupContributions = true, supplierUrl = "https://tienda.pe/cuna")
        val (a, code) = openForm(old)
        waitFor("loaded") { a.field(R.id.tilProductName).text.toString() == "Cuna" }
        assertEquals(a.getString(R.string.title_edit_gift), a.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("300.0", a.field(R.id.tilPrice).text.toString())
        assertEquals(R.id.btnCash, a.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroup).checkedButtonId)
        assertTrue(a.findViewById<CompoundButton>(R.id.swEssential).isChecked)

        a.field(R.id.tilPrice).setText("320")
        pickPhoto(a)
        a.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.forEach { it.delete() } // la subida fallará
        a.findViewById<View>(R.id.btnSave).click()
        waitFor("updated") { storedGift(a, code, "Cuna")?.price == 320.0 && a.navController.currentDestination?.id == R.id.GiftListFragment }
        assertTrue(ShadowToast.showedToast("Guardado localmente. Se subirá al detectar internet."))
        val gift = storedGift(a, code, "Cuna")!!
        assertTrue(gift.imageUri!!, gift.imageUri!!.startsWith("file://") && gift.imageUri!!.endsWith(".webp"))
        // Apart from the price and the local imageUri, every field matches the original gift.
        assertEquals(old.copy(price = 320.0, imageUri = gift.imageUri), gift)
    }

    @Test
    fun barcodeScanFillsNameAndPrice() {
        val (a, _) = openForm()
        a.findViewById<View>(R.id.btnScanBarcode).click()
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intents.Scan.ACTION, request.action)
        // The scanner result arrives as Intents.Scan.RESULT; the form is expected to name the
        // product "Producto " plus the code and to set the price to 99.90.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "7751234567890"))
        waitFor("filled") { a.field(R.id.tilProductName).text.toString() == "Producto 7751234567890" }
        assertEquals("99.90", a.field(R.id.tilPrice).text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class ExcelImportExportFragmentTest {

    private fun openExcel(event: Event): MainActivity = openGifts(event, HOST).also {
        // The Excel button on the host's gift list leads to the import and export screen.
        it.findViewById<View>(R.id.btnExcel).click()
        assertEquals(R.id.ExcelImportExportFragment, it.navController.currentDestination?.id)
    }

    @Test
    fun csvImportSkipsTheHeaderAndReadsCodeNameDescriptionPrice() {
        val code = uniqueCode("CI")
        val a = openExcel(Event(code = code, id = "id-$code", name = "Boda", creatorEmail = HOST))
        val csv = File(a.filesDir, "lista.csv")
        // The header is skipped; "Manta, de lana" keeps its comma inside quotes; an empty
        // description stays empty; "sin columnas" has one field and is dropped; X3 has three
        // fields and gets price 0.0. Gift codes are assigned as $code-001 to $code-003, not taken
        // from the first column.
        csv.writeText("Código,Nombre,Descripción,Precio\nX1,Cuna,De madera,250\nX2,\"Manta, de lana\",,40.5\nsin columnas\nX3,Vaso,Vidrio\n")
        a.findViewById<View>(R.id.btnImport).click()
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals("text/*", request.type)
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(csv)))
        waitFor("imported") { stored(a, code).gifts.size == 3 && a.navController.currentDestination?.id == R.id.GiftListFragment }
        waitForIdle(a.eventVm, "cloud copies") // the cloud's echoes of each write come back after the import
        assertEquals("Se importaron 3 regalos", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(Triple("Cuna", "De madera", 250.0), Triple("Manta, de lana", "", 40.5), Triple("Vaso", "Vidrio", 0.0)),
            stored(a, code).gifts.map { Triple(it.name, it.description, it.price) })
        assertEquals(listOf("$code-001", "$code-002", "$code-003"), stored(a, code).gifts.map { it.giftCode })
    }

    @Test
    fun csvExportSharesGuestsContributorsAndGeneralContributionsThroughTheFileProvider() {
        val code = uniqueCode("CE")
        val ana = Contributor("Ana", "999", "ana@x.pe", 200.0)
        val a = openExcel(Event(code = code, id = "id-$code", name = "Baby shower", creatorEmail = HOST,
            guests = listOf(Guest(firstName = "Ana", lastName = "Díaz", phone = "999", email = "ana@x.pe")),
            gifts = listOf(Gift(id = "1", giftCode = "$code-001", name = "Cuna", price = 300.0, status = "RESERVED",
                contributors = listOf(ana, Contributor("Luis", "888", "", 100.0))), Gift(id = "2", giftCode = "$code-002", name = "Manta", price = 40.0)),
            generalContributions = listOf(Contributor("Eva", "777", "", 50.0))))
        a.findViewById<View>(R.id.btnExport).click()
        // The export goes through a chooser wrapping ACTION_SEND, with the file as EXTRA_STREAM
        // from the app's FileProvider.
        val send = shadowOf(a).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.gallevik.myfest.fileprovider", uri.authority)
        // Each contributor gets its own row with the gift's columns repeated, and a gift with no
        // contributors gets one row with empty name and phone and 0.0. Text fields are quoted,
        // while codes, status and numbers are not. A guest's name is the first and last name
        // joined.
        assertEquals("""
            --- LISTA DE INVITADOS ---
            Nombre,Teléfono,Correo
            "Ana Díaz","999","ana@x.pe"

            --- REGALOS Y ELECCIONES ---
            Código Regalo,Nombre,Descripción,Precio,Estado,Elegido/Aportado por,Teléfono,Monto Aportado
            $code-001,"Cuna","",300.0,RESERVED,"Ana","999",200.0
            $code-001,"Cuna","",300.0,RESERVED,"Luis","888",100.0
            $code-002,"Manta","",40.0,AVAILABLE,"","",0.0

            --- APORTES GENERALES (EFECTIVO) ---
            Nombre,Teléfono,Monto
            "Eva","777",50.0
            """.trimIndent() + "\n", a.contentResolver.openInputStream(uri)!!.reader().readText())
    }
}
