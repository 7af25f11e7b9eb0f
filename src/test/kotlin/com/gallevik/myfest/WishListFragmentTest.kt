/*
 * Tests the wish list and its add screen against the cloud wishes collection and storage bucket.
 * Wishes are written straight to the collection with put, before or while the screen is open. The
 * checks read both the rows laid out in the list and the documents queried back for this test's
 * user. Every test instance gets its own user email, so wishes from other tests and other users do
 * not mix in.
 */
package com.gallevik.myfest

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.models.Wish
import com.gallevik.myfest.viewmodel.WishViewModel
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // every row on screen
class WishListFragmentTest {
    private lateinit var activity: MainActivity
    /**
     * JUnit builds one instance per test method, so each test gets a new value and starts with an
     * empty list for this user.
     */
    private val me = uniqueCode("deseo") + "@fiesta.pe"
    private val wishes = FirebaseFirestore.getInstance().collection("wishes")
    /**
     * Default expiry thirty days ahead, so the start-up maintenance that removes expired wishes
     * keeps these.
     */
    private val future = System.currentTimeMillis() + 30 * 86_400_000L

    /**
     * The write's Task is returned but not awaited; callers wait on the list or on a query
     * instead.
     */
    private fun put(id: String, description: String, timestamp: Long, expiry: Long = future, images: List<String> = emptyList(), email: String = me) =
        wishes.document(id).set(Wish(userEmail = email, description = description, category = "Hogar", timestamp = timestamp, expiryDate = expiry, imageUrls = images))

    /** An image in the app's storage bucket, as the app uploads it; returns its download URL. */
    private fun uploadedImage(name: String): String {
        // Sixty-four bytes of content, written to the cache dir and uploaded under wishes/.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.webp").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val ref = FirebaseStorage.getInstance("gs://app-bucket.example").reference.child("wishes/$name.webp")
        ref.putFile(Uri.fromFile(file))
        // Task.result throws unless the task is complete, so this assumes the upload and the URL
        // lookup have finished by the time it is read.
        return ref.downloadUrl.result.toString()
    }

    /**
     * False both after the file is deleted and while the lookup is still pending, so callers poll
     * it inside waitFor.
     */
    private fun stored(url: String) = FirebaseStorage.getInstance().getReferenceFromUrl(url).downloadUrl.isSuccessful

    private fun openWishList() {
        signIn(me)
        activity = launchApp()
        activity.findViewById<View>(R.id.llDeseos).performClick()
        waitFor("wish list") { activity.navController.currentDestination?.id == R.id.WishListFragment }
    }

    /**
     * Reads only laid-out children, in screen order. This covers the whole list only because the
     * tall screen qualifier fits every row.
     */
    private fun rows(): List<String> {
        val rv = activity.findViewById<RecyclerView>(R.id.rvWishes)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvWishDescription).text.toString() }
    }

    /**
     * first throws if no laid-out row shows that description.
     */
    private fun clickInRow(description: String, button: Int) {
        val rv = activity.findViewById<RecyclerView>(R.id.rvWishes)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvWishDescription).text == description }
            .findViewById<View>(button).performClick()
        waitFor { true }
    }

    private fun myWishes() = wishes.whereEqualTo("userEmail", me).get().result.toObjects(Wish::class.java)

    @Test
    fun listsTheUsersWishesNewestFirstLiveAndSharesOne() {
        put(uniqueCode("w"), "Bicicleta", 1_000)
        put(uniqueCode("w"), "Guitarra", 2_000)
        // Belongs to another user, so it must never be listed. The other two are ordered newest
        // first: 2 000 before 1 000.
        put(uniqueCode("w"), "Ajeno", 3_000, email = "otro@fiesta.pe")
        openWishList()
        waitFor("wishes") { rows() == listOf("Guitarra", "Bicicleta") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvEmptyState).visibility)

        // Stamped now, far past 2 000, so it must appear at the top without reopening the screen.
        put(uniqueCode("w"), "Cámara", System.currentTimeMillis())
        waitFor("live") { rows() == listOf("Cámara", "Guitarra", "Bicicleta") }

        clickInRow("Guitarra", R.id.btnShareWish)
        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text sits inside the intent wrapped by the chooser.
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("'Guitarra'") && text.contains("Categoría: Hogar"))
    }

    @Test
    fun theListListensOnceEvenWhenLoadedAgainAndStopsWhenLeft() {
        openWishList()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
        val vm = ViewModelProvider(host.childFragmentManager.fragments.first())[WishViewModel::class.java]
        var updates = 0
        // Counts every emission. A second load must not add another listener, or one new wish
        // would raise the count by two.
        vm.userWishes.observeForever { updates++ }
        vm.loadUserWishes()
        waitFor { true }
        val before = updates
        put(uniqueCode("w"), "Patines", 1_000)
        waitFor("listed") { rows() == listOf("Patines") }
        assertEquals(before + 1, updates)

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("home") { activity.navController.currentDestination?.id == R.id.FirstFragment }
        put(uniqueCode("w"), "Tras salir", 2_000)
        waitFor { true }
        // After the screen is left, a new wish triggers no further update.
        assertEquals(before + 1, updates)
    }

    @Test
    fun deletesAWishWithItsImagesAfterConfirmation() {
        val images = listOf(uploadedImage(uniqueCode("a")), uploadedImage(uniqueCode("b")))
        put(uniqueCode("w"), "Sofá", 1_000, images = images)
        put(uniqueCode("w"), "Mesa", 2_000)
        openWishList()
        waitFor("wishes") { rows() == listOf("Mesa", "Sofá") }

        clickInRow("Sofá", R.id.btnDeleteWish)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { true }
        // Cancelling keeps both of this user's wishes.
        assertEquals(2, myWishes().size)

        clickInRow("Sofá", R.id.btnDeleteWish)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both uploaded images must be gone from storage along with the row.
        waitFor("deleted") { rows() == listOf("Mesa") && images.none { stored(it) } }
        assertEquals(listOf("Mesa"), myWishes().map { it.description })
    }

    @Test
    fun addsAWishWithItsRequiredFieldsAndUpToFourUploadedImages() {
        openWishList()
        waitFor("empty state") { activity.findViewById<View>(R.id.tvEmptyState).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.fabAddWish).performClick()
        waitFor("add wish") { activity.navController.currentDestination?.id == R.id.AddWishFragment }

        activity.findViewById<View>(R.id.btnSaveWish).performClick()
        waitFor { true }
        assertEquals("Por favor completa todos los campos", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.btnAddImage).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        // Five picks against a limit of four: four are kept, a toast reports the limit, and the
        // add button is hidden.
        val photos = (1..5).map { n ->
            Uri.fromFile(File(activity.cacheDir, "foto$n.jpg").apply { writeBytes(byteArrayOf(n.toByte())) })
        }
        val result = Intent().apply {
            clipData = ClipData.newRawUri("", photos[0]).apply { photos.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result)
        waitFor { true }
        assertEquals("Máximo 4 fotos permitidas", ShadowToast.getTextOfLatestToast())
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.rvSelectedImages).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnAddImage).visibility)

        activity.findViewById<EditText>(R.id.etWishDescription).setText("Una lavadora")
        activity.findViewById<EditText>(R.id.etWishCategory).setText("Electro")
        val picked = inTimeZone("America/Lima") { // al oeste de UTC se ve el mismo día elegido
            activity.findViewById<View>(R.id.etExpiryDate).performClick()
            waitFor { true }
            val picker = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
                .childFragmentManager.findFragmentByTag("DATE_PICKER") as MaterialDatePicker<*>
            // Confirms the picker's default selection. The field must show today's local date, and
            // the stored expiry must equal the picker's start of today in UTC milliseconds.
            picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
            waitFor { true }
            assertEquals(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date()), activity.findViewById<EditText>(R.id.etExpiryDate).text.toString())
            MaterialDatePicker.todayInUtcMilliseconds()
        }

        activity.findViewById<View>(R.id.btnSaveWish).performClick()
        waitFor("back to the list") { activity.navController.currentDestination?.id == R.id.WishListFragment }
        waitFor("listed") { rows() == listOf("Una lavadora") }
        // single fails unless this user has exactly one wish.
        val wish = myWishes().single()
        assertEquals("Electro", wish.category)
        assertEquals(picked, wish.expiryDate)
        assertEquals(4, wish.imageUrls.size)
        // All four images were uploaded and are still retrievable.
        assertTrue(wish.imageUrls.all { stored(it) })
    }

    @Test
    fun maintenanceAtStartRemovesExpiredWishesWithTheirImages() {
        val image = uploadedImage(uniqueCode("v"))
        // Expired a day ago and holding an image: opening the list must delete both the document
        // and the image, leaving the unexpired wish.
        put(uniqueCode("w"), "Vencido", 1_000, expiry = System.currentTimeMillis() - 86_400_000L, images = listOf(image))
        put(uniqueCode("w"), "Vigente", 2_000)
        openWishList()
        waitFor("expired removed") { rows() == listOf("Vigente") && !stored(image) }
        assertEquals(listOf("Vigente"), myWishes().map { it.description })
    }
}
