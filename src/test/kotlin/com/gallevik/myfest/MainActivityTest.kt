/*
 * Robolectric tests of MainActivity's start: which screen opens signed in or out, the home icons
 * and bubble labels, email login and joining an event by code. The top-level launchApp and
 * navController are also used by GuestListFragmentTest. launchApp clears FileProvider's static
 * cache by reflection and then builds a fully set-up MainActivity, and returns only after the
 * start-up work of its view model. Each test signs in or out before launching, so the start
 * destination comes from that choice.
 */
package com.gallevik.myfest

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.gallevik.myfest.models.Event
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

fun launchApp(): MainActivity {
    // A fresh process: FileProvider keeps the data folder of an earlier test's app in a static cache
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    // and, as a user sees it, its start-up (maintenance, upload, recovery of the user's events) ends before the test acts
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { waitForIdle(it.eventVm, "start-up") }
}

/**
 * Finds the NavHostFragment in the main container; the cast fails if that container holds
 * something else or nothing.
 */
val AppCompatActivity.navController: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment).navController

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {

    @Test
    fun startsOnLoginWhenSignedOutAndWritesItsPicture() {
        signIn(null)
        val activity = launchApp()
        assertEquals(R.id.LoginFragment, activity.navController.currentDestination?.id)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_navigation).visibility)

        // El lanzador del README: la primera pantalla, dibujada en target/first-screen.png
        val decor = activity.window.decorView
        // The bitmap has the decor view's size; PNG ignores the quality of 100, and a file over
        // 1000 bytes shows that something was drawn.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/first-screen.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(png.length() > 1000)
    }

    @Test
    fun startsOnHomeWhenSignedIn() {
        signIn("ana@fiesta.pe")
        val activity = launchApp()
        assertEquals(R.id.FirstFragment, activity.navController.currentDestination?.id)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_navigation).visibility)
    }

    @Test
    fun homeIconsTellApartAndTheBubbleButtonsSayWhatTheyDo() {
        signIn("iconos@fiesta.pe")
        val activity = launchApp()
        // The home screen is the single fragment in the nav host; single() throws if there is none
        // or more than one.
        val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!.childFragmentManager.fragments.single().requireView()
        // Each ImageView with a drawable is drawn to 96x96, and views without one are skipped.
        val icons = (home as ViewGroup).descendants.filterIsInstance<ImageView>().mapNotNull { it.drawable?.toBitmap(96, 96) }.toList()
        assertEquals(12, icons.size)
        // Each icon is compared with every later one, 66 pairs for 12 icons, and no two may be
        // pixel-equal.
        icons.forEachIndexed { i, icon -> icons.drop(i + 1).forEach { assertFalse(icon.sameAs(it)) } }
        // Each bubble button's label is the only TextView beside it in its parent.
        assertEquals(listOf("PDF", "Chat"), listOf(R.id.btnBubblePdf, R.id.btnBubbleChat).map { id ->
            (activity.findViewById<View>(id).parent as ViewGroup).children.filterIsInstance<TextView>().single().text.toString()
        })
    }

    @Test
    fun emailLoginReachesHomeAndAnEmptyEmailOrPasswordIsRefused() {
        signIn(null)
        val activity = launchApp()
        activity.findViewById<View>(R.id.btnLoginEmail).performClick()
        waitFor { true }
        // With both fields empty, the email field shows the error and the screen stays on login.
        assertNotNull(activity.findViewById<TextInputLayout>(R.id.tilEmail).error)
        assertEquals(R.id.LoginFragment, activity.navController.currentDestination?.id)

        activity.findViewById<EditText>(R.id.etEmail).setText("luis@fiesta.pe")
        activity.findViewById<View>(R.id.btnLoginEmail).performClick() // sin contraseña
        waitFor { true }
        assertNotNull(activity.findViewById<TextInputLayout>(R.id.tilPassword).error)
        assertEquals(R.id.LoginFragment, activity.navController.currentDestination?.id)

        activity.findViewById<EditText>(R.id.etPassword).setText("clave123")
        activity.findViewById<View>(R.id.btnLoginEmail).performClick()
        waitFor("home") { activity.navController.currentDestination?.id == R.id.FirstFragment }
    }

    @Test
    fun joiningByCodeOpensTheGiftListAsGuestAndAnUnknownCodeIsRefused() {
        // The event is written straight to the "events" collection under its code, with a creator
        // other than the user who joins.
        val code = uniqueCode("JN")
        FirebaseFirestore.getInstance().collection("events").document(code)
            .set(Event(code = code, id = "id-$code", name = "Baby shower", creatorEmail = "host@fiesta.pe"))
        signIn("invitada@fiesta.pe")
        val activity = launchApp()

        // Opens the join dialog from the home card, fills code, name and phone, and confirms.
        fun join(eventCode: String) {
            activity.findViewById<View>(R.id.cardJoinEvent).performClick()
            waitFor { true }
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            dialog.findViewById<EditText>(R.id.etEventCode)!!.setText(eventCode)
            dialog.findViewById<EditText>(R.id.etGuestName)!!.setText("Rosa")
            dialog.findViewById<EditText>(R.id.etGuestPhone)!!.setText("987654321")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }

        // A blank code is refused without leaving home.
        join("  ")
        waitFor { true }
        assertEquals(R.id.FirstFragment, activity.navController.currentDestination?.id)

        join("NOEXISTE")
        waitFor("toast") { ShadowToast.getTextOfLatestToast()?.contains("No se encontró") == true }
        assertEquals(R.id.FirstFragment, activity.navController.currentDestination?.id)

        // The lowercased code still opens the gift list, and the arguments carry the code as
        // stored, guest mode on and the signed-in email.
        join(code.lowercase())
        waitFor("gift list") { activity.navController.currentDestination?.id == R.id.GiftListFragment }
        val args = activity.navController.currentBackStackEntry!!.arguments!!
        assertEquals(code, args.getString("eventCode"))
        assertTrue(args.getBoolean("isGuestMode"))
        assertEquals("invitada@fiesta.pe", args.getString("guestEmail"))
    }
}
