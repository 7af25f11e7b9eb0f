/*
 * Exercises the supplier screens: stores sorted by distance, promotions across all providers, a
 * provider's profile, and the signed-in user's own business form, plus the geo helpers and the
 * location permission request. Providers are written straight into the Firestore providers
 * collection with codes from uniqueCode, and each test searches by its own tag so other data stays
 * out. File-level helpers fake the device location, bind every list row through the screen's own
 * adapter, pick chips and provinces, and read the WhatsApp intents the screens start.
 * LocationPermissionTest begins with location denied to check the request and the unsorted order,
 * then grants it and expects sorting.
 */
package com.gallevik.myfest

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.business.BusinessInfo
import com.gallevik.business.BusinessProduct
import com.gallevik.business.BusinessPromotion
import com.gallevik.geoloc.GeoUtils
import com.gallevik.geoloc.LocationHandler
import com.gallevik.myfest.models.Provider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Lima's Plaza Mayor: the device's location in these tests. */
private const val HERE_LAT = -12.0464
private const val HERE_LON = -77.0300

/** Grants the location permission and sets the device's last known location. */
private fun setDeviceLocation(lat: Double, lon: Double) {
    // Grants both location permissions and sets a GPS fix stamped with the current time, so the
    // screens read it as the last known location.
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() }
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
}

/**
 * Tests write provider documents into this collection directly, bypassing the app.
 */
private fun providers() = FirebaseFirestore.getInstance().collection("providers")

/** Every row of the list, each bound by the screen's own adapter. */
private fun MainActivity.rows(listId: Int): List<View> {
    val list = findViewById<RecyclerView>(listId)
    @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // Creates and binds a fresh holder for each item rather than reading RecyclerView children, so
    // rows outside the laid-out area count too. View type 0 is passed for every row, so this
    // expects an adapter with a single row type.
    return (0 until adapter.itemCount).map { adapter.createViewHolder(list, 0).also { h -> adapter.bindViewHolder(h, it) }.itemView }
}

private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Both profile tabs' labels stand out from their backgrounds (contrast of 3:1 or more). */
private fun MainActivity.tabLabelsRead() = listOf(R.id.tabCategories, R.id.tabProducts).map { findViewById<TextView>(it) }.forEach {
    // The tab's background must be a GradientDrawable with a colour set, or the cast and the !!
    // fail the test; the threshold is a ratio of 3.0.
    assertTrue(ColorUtils.calculateContrast(it.currentTextColor, (it.background as GradientDrawable).color!!.defaultColor) >= 3.0)
}

/**
 * Casts every child of the group to Chip and returns the first one whose text matches exactly; no
 * match throws.
 */
private fun MainActivity.chip(groupId: Int, text: String) =
    findViewById<ChipGroup>(groupId).children.map { it as Chip }.first { it.text == text }

private fun MainActivity.whatsappText(phone: String): String {
    // Takes the next started activity, so each call uses up one intent. Checks for ACTION_VIEW and
    // the phone parameter, then returns the text parameter.
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals(phone, intent.data!!.getQueryParameter("phone"))
    return intent.data!!.getQueryParameter("text")!!
}

/** Picks [province] in the filter dialog opened by btnFilter and applies it. */
private fun MainActivity.filterBy(province: String) {
    findViewById<View>(R.id.btnFilter).performClick()
    waitFor { true }
    // The dialog is AppCompat's AlertDialog, while the button constant comes from the platform
    // class; both share DialogInterface's BUTTON_POSITIVE value.
    val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    val spinner = dialog.findViewById<Spinner>(R.id.spProvince)!!
    // Selects the first spinner position whose item equals province; a province that is not listed
    // throws.
    spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == province })
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    waitFor { true }
}

@RunWith(RobolectricTestRunner::class)
class ProvidersTest {

    /**
     * Points one degree of latitude apart come out at 111.19 km, identical points at 0, and
     * swapping the points leaves the distance unchanged. Distances under 1 km are shown in metres
     * (0.85 → "850 m"); from 1 km up they are shown in km with one decimal (2.34 → "2.3 km", 1.0 →
     * "1.0 km").
     */
    @Test
    fun distanceAndItsFormatFollowTheRules() {
        assertEquals(111.19, GeoUtils.calculateDistance(-12.0, -77.0, -13.0, -77.0), 0.01)
        assertEquals(0.0, GeoUtils.calculateDistance(HERE_LAT, HERE_LON, HERE_LAT, HERE_LON), 0.0)
        assertEquals(GeoUtils.calculateDistance(1.0, 2.0, 3.0, 4.0), GeoUtils.calculateDistance(3.0, 4.0, 1.0, 2.0), 1e-9)
        assertEquals("850 m", GeoUtils.formatDistance(0.85))
        assertEquals("2.3 km", GeoUtils.formatDistance(2.34))
        assertEquals("1.0 km", GeoUtils.formatDistance(1.0))
    }

    @Test
    fun storesComeByDistanceAndFilterByChipSearchAndPlaceThenContactAndOpen() {
        val tag = uniqueCode("T")
        // 0.0207° y 0.0045° de latitud al sur: 2.3 km y 500 m
        providers().document("far-$tag").set(Provider(name = "Tortas Lejos $tag", description = "Tortas de boda", whatsapp = "51911",
            categories = listOf("Pastelería $tag"), province = "Lima", district = "Miraflores", latitude = HERE_LAT - 0.0207, longitude = HERE_LON))
        providers().document("near-$tag").set(Provider(name = "Globos Cerca $tag", description = "Arcos de globos", whatsapp = "51922",
            categories = listOf("Decoración $tag"), province = "Callao", district = "Bellavista", latitude = HERE_LAT - 0.0045, longitude = HERE_LON))
        // The device location is set before the app launches, so the stores screen has it on its
        // first load.
        setDeviceLocation(HERE_LAT, HERE_LON)
        signIn("tiendas@fiesta.pe")
        val activity = launchApp()
        activity.findViewById<View>(R.id.llTiendas).performClick()
        waitFor("stores") { activity.navController.currentDestination?.id == R.id.StoresFragment }

        activity.findViewById<EditText>(R.id.etSearch).setText(tag)
        // Both providers match the tag in their names, and they are listed nearest first.
        waitFor("providers") { activity.rows(R.id.rvProviders).size == 2 }
        val rows = activity.rows(R.id.rvProviders)
        assertEquals(listOf("Globos Cerca $tag", "Tortas Lejos $tag"), rows.map { it.text(R.id.tvProviderName) })
        assertEquals(listOf("500 m", "2.3 km"), rows.map { it.text(R.id.tvDistance) })
        // The location line is the province and the district, joined by a comma.
        assertEquals("Callao, Bellavista", rows[0].text(R.id.tvProviderLocation))

        // A category chip narrows the list to providers in that category; "Todas" clears the
        // filter.
        activity.chip(R.id.chipGroupCategories, "Pastelería $tag").performClick()
        assertEquals(listOf("Tortas Lejos $tag"), activity.rows(R.id.rvProviders).map { it.text(R.id.tvProviderName) })
        activity.chip(R.id.chipGroupCategories, "Todas").performClick()
        // The search also matches the description and ignores case.
        activity.findViewById<EditText>(R.id.etSearch).setText("arcos de GLOBOS")
        assertEquals(listOf("Globos Cerca $tag"), activity.rows(R.id.rvProviders).map { it.text(R.id.tvProviderName) })
        activity.findViewById<EditText>(R.id.etSearch).setText("zzz-$tag")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEmptyState).visibility)

        activity.findViewById<EditText>(R.id.etSearch).setText(tag)
        // The Lima filter leaves only the far provider, since its province is Lima.
        activity.filterBy("Lima")
        val far = activity.rows(R.id.rvProviders).single()
        assertEquals("Tortas Lejos $tag", far.text(R.id.tvProviderName))

        // Contact opens WhatsApp on the provider's number with a greeting that names the provider.
        far.findViewById<View>(R.id.btnContact).performClick()
        assertTrue(activity.whatsappText("51911").startsWith("Hola Tortas Lejos $tag, vi tu tienda en MyFest"))
        // The chip is applied again before opening details, so that on return the test can check
        // it is still checked.
        activity.chip(R.id.chipGroupCategories, "Pastelería $tag").performClick()
        activity.rows(R.id.rvProviders).single().findViewById<View>(R.id.btnDetails).performClick()
        waitFor("detail") { activity.navController.currentDestination?.id == R.id.BusinessDetailFragment }
        assertEquals("far-$tag", activity.navController.currentBackStackEntry!!.arguments!!.getString("providerId"))
        waitFor("profile") { activity.findViewById<TextView>(R.id.tvProfileProviderNameMain).text == "Tortas Lejos $tag" }

        // De vuelta, la lista y el chip elegido siguen de acuerdo
        activity.onBackPressedDispatcher.onBackPressed()
        // After going back, the list must again show one row, in line with the chip that is still
        // checked.
        waitFor("stores again") { activity.findViewById<View>(R.id.rvProviders) != null && activity.rows(R.id.rvProviders).size == 1 }
        assertTrue(activity.chip(R.id.chipGroupCategories, "Pastelería $tag").isChecked)
    }

    @Test
    fun promotionsOfAllProvidersFilterAndContactAndOpenTheProvider() {
        val tag = uniqueCode("P")
        providers().document("dulce-$tag").set(BusinessInfo(name = "Dulce $tag", whatsapp = "51933", province = "Lima", district = "Surco",
            promotions = listOf(BusinessPromotion("Torta $tag", "Pastelería"), BusinessPromotion("Cupcakes $tag", "Pastelería"))))
        providers().document("luz-$tag").set(BusinessInfo(name = "Luz $tag", whatsapp = "51944", province = "Callao", district = "La Perla",
            promotions = listOf(BusinessPromotion("Luces $tag", "Iluminación"))))
        signIn("promos@fiesta.pe")
        val activity = launchApp()
        activity.findViewById<View>(R.id.llPromociones).performClick()
        waitFor("promotions") { activity.navController.currentDestination?.id == R.id.PromotionsFragment }

        activity.findViewById<EditText>(R.id.etSearch).setText(tag)
        // Each promotion is its own row, so two providers with three promotions give three rows.
        waitFor("rows") { activity.rows(R.id.rvProviders).size == 3 }
        val rows = activity.rows(R.id.rvProviders)
        assertEquals(setOf("Torta $tag", "Cupcakes $tag", "Luces $tag"), rows.map { it.text(R.id.tvPromoDescription) }.toSet())
        // Each promotion row carries the name of the provider it belongs to.
        assertEquals("Luz $tag", rows.single { it.text(R.id.tvPromoDescription) == "Luces $tag" }.text(R.id.tvProviderName))

        // The category chip matches the promotion's second field, "Iluminación" here.
        activity.chip(R.id.chipGroupCategories, "Iluminación").performClick()
        assertEquals(listOf("Luces $tag"), activity.rows(R.id.rvProviders).map { it.text(R.id.tvPromoDescription) })
        activity.chip(R.id.chipGroupCategories, "Todas").performClick()
        activity.findViewById<EditText>(R.id.etSearch).setText("cupcakes $tag")
        assertEquals(listOf("Cupcakes $tag"), activity.rows(R.id.rvProviders).map { it.text(R.id.tvPromoDescription) })

        activity.findViewById<EditText>(R.id.etSearch).setText(tag)
        // The Callao filter leaves the single promotion of the Callao provider.
        activity.filterBy("Callao")
        val luz = activity.rows(R.id.rvProviders).single()
        luz.findViewById<View>(R.id.btnOrder).performClick()
        // The order message quotes the promotion's second field, not its title.
        assertEquals("Hola Luz $tag, me interesa la promoción de 'Iluminación' que vi en MyFest.", activity.whatsappText("51944"))
        // Tapping the row itself opens that provider's profile.
        luz.performClick()
        waitFor("provider") { activity.navController.currentDestination?.id == R.id.BusinessDetailFragment }
        waitFor("profile") { activity.findViewById<TextView>(R.id.tvProfileProviderNameMain).text == "Luz $tag" }
    }

    @Test
    fun businessDetailShowsTheProfileWithTabsAndContacts() {
        val id = uniqueCode("B")
        providers().document(id).set(BusinessInfo(name = "Eventos Sol", slogan = "Tu fiesta, nuestro arte", whatsapp = "51955", phone = "014567890",
            province = "Lima", district = "Barranco", address = "Av. Grau 123", description = "Todo para tu fiesta",
            achievements = "Mejor proveedor 2024", categories = listOf("Catering", "Música"),
            promotions = listOf(BusinessPromotion("2x1 en bocaditos", "Solo en mayo")),
            products = listOf(BusinessProduct("Buffet criollo", "Para 50 personas"), BusinessProduct("DJ", "5 horas"))))
        signIn("detalle@fiesta.pe")
        val activity = launchApp()
        // Reaches the detail through StoresFragment with a providerId argument, the same route the
        // stores list takes.
        activity.navController.navigate(R.id.action_FirstFragment_to_StoresFragment)
        activity.navController.navigate(R.id.action_StoresFragment_to_BusinessDetailFragment, bundleOf("providerId" to id))
        waitFor("profile") { activity.findViewById<TextView>(R.id.tvProfileProviderNameMain)?.text == "Eventos Sol" }

        assertEquals("Tu fiesta, nuestro arte", activity.findViewById<TextView>(R.id.tvProfileTagline).text)
        // The location joins the province, the district and the address.
        assertEquals("Lima, Barranco - Av. Grau 123", activity.findViewById<TextView>(R.id.tvProfileLocation).text)
        assertEquals(listOf("Catering", "Música"), activity.findViewById<ChipGroup>(R.id.cgCategories).children.map { (it as Chip).text }.toList())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llAchievements).visibility)
        assertEquals("Mejor proveedor 2024", activity.findViewById<TextView>(R.id.tvAchievement1).text)

        val promo = activity.rows(R.id.rvProfilePromotions).single()
        // The promotion title is shown in uppercase.
        assertEquals("2X1 EN BOCADITOS", promo.text(R.id.tvPromoTitle))
        promo.findViewById<View>(R.id.btnOrder).performClick()
        assertEquals("Hola Eventos Sol, vi tu perfil en MyFest y me interesa la promoción '2x1 en bocaditos'.", activity.whatsappText("51955"))

        // Label contrast is checked in both tab states, before and after switching to products.
        activity.tabLabelsRead()
        activity.findViewById<View>(R.id.tabProducts).performClick()
        activity.tabLabelsRead()
        // The products tab reuses the same list to show product descriptions; switching back to
        // tabCategories shows the single promotion again.
        assertEquals(listOf("Para 50 personas", "5 horas"), activity.rows(R.id.rvProfilePromotions).map { it.text(R.id.tvPromoDescription) })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvNoPromotions).visibility)
        activity.findViewById<View>(R.id.tabCategories).performClick()
        assertEquals(1, activity.rows(R.id.rvProfilePromotions).size)

        // Chat sends a general hiring message on WhatsApp; Call starts ACTION_DIAL with a tel: Uri
        // built from the phone field, which needs no call permission.
        activity.findViewById<View>(R.id.btnChat).performClick()
        assertEquals("Hola Eventos Sol, vi tu perfil en MyFest y me interesa contratar tus servicios.", activity.whatsappText("51955"))
        activity.findViewById<View>(R.id.btnCall).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:014567890"), dial.data)
    }

    @Test
    fun myBusinessLoadsLiveSavesAndPreviewsAndNeedsASignIn() {
        signIn("negocio-${uniqueCode("N")}@fiesta.pe")
        // The business document id is "myFest-" plus the signed-in uid, so the form loads that
        // user's own record.
        val id = "myFest-" + FirebaseAuth.getInstance().currentUser!!.uid
        providers().document(id).set(BusinessInfo(name = "Flores Ana", whatsapp = "51966", categories = listOf("Flores"),
            promotions = listOf(BusinessPromotion("Ramo gratis", "Por boda"))))
        val activity = launchApp()
        activity.navController.navigate(R.id.SettingsFragment)
        waitFor { true }
        activity.findViewById<View>(R.id.llProviderLink).performClick()
        waitFor("my business") { activity.findViewById<EditText>(R.id.etBusinessName)?.text.toString() == "Flores Ana" }
        assertEquals("51966", activity.findViewById<EditText>(R.id.etWhatsapp).text.toString())

        // Rewriting the document while the form is open must refresh the WhatsApp field.
        providers().document(id).set(BusinessInfo(name = "Flores Ana", whatsapp = "51977", email = "ana@flores.pe", categories = listOf("Flores"),
            latitude = HERE_LAT, longitude = HERE_LON, promotions = listOf(BusinessPromotion("Ramo gratis", "Por boda"))))
        waitFor("live update") { activity.findViewById<EditText>(R.id.etWhatsapp).text.toString() == "51977" }

        // Only the name and province are edited; the save must keep every other stored field,
        // including email, coordinates, categories and promotions.
        activity.findViewById<EditText>(R.id.etBusinessName).setText("Flores y Más")
        activity.findViewById<View>(R.id.headerLocation).performClick()
        // The location section opens from its header before its fields are edited.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.contentLocation).visibility)
        activity.findViewById<EditText>(R.id.etProvince).setText("Arequipa")
        activity.findViewById<View>(R.id.btnSaveBusiness).performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == "Cambios guardados" }
        val saved = providers().document(id).get().result.toObject(BusinessInfo::class.java)!!
        assertEquals(listOf("Flores y Más", "Arequipa", "51977"), listOf(saved.name, saved.province, saved.whatsapp))
        assertEquals(listOf("Flores", "ana@flores.pe", HERE_LAT, HERE_LON), listOf(saved.categories.single(), saved.email, saved.latitude, saved.longitude))
        assertEquals("Ramo gratis", saved.promotions.single().title)

        // Preview opens the profile, which shows the saved name.
        activity.findViewById<View>(R.id.headerPreview).performClick()
        waitFor("preview") { activity.navController.currentDestination?.id == R.id.BusinessDetailFragment }
        waitFor("profile") { activity.findViewById<TextView>(R.id.tvProfileProviderNameMain).text == "Flores y Más" }

        activity.navController.popBackStack()
        waitFor("my business") { activity.findViewById<View>(R.id.btnSaveBusiness) != null }
        // Saves, then leaves and signs out at once; reopening My business with no user returns to
        // settings with a not-signed-in toast.
        activity.findViewById<View>(R.id.btnSaveBusiness).performClick() // y sale antes de que la nube responda
        activity.leaveNow()
        signIn(null)
        activity.findViewById<View>(R.id.llProviderLink).performClick()
        waitFor("back") { activity.navController.currentDestination?.id == R.id.SettingsFragment }
        assertEquals("No has iniciado sesión", ShadowToast.getTextOfLatestToast())
    }
}

/** The stores screen asks for the location permission through LocationHandler. */
@RunWith(RobolectricTestRunner::class)
class LocationPermissionTest {

    /**
     * Opening stores with location denied requests both permissions under LocationHandler's
     * request code and lists rows without distances. Once the permission is granted, the next
     * visit sorts the rows nearest first.
     */
    @Test
    fun storesAskForTheLocationThroughLocationHandlerAndSortOnceGranted() {
        val tag = uniqueCode("L")
        // The far provider is 0.05° south and the near one 0.01° south, and the far one is written
        // first.
        providers().document("far-$tag").set(Provider(name = "Lejos $tag", latitude = HERE_LAT - 0.05, longitude = HERE_LON))
        providers().document("near-$tag").set(Provider(name = "Cerca $tag", latitude = HERE_LAT - 0.01, longitude = HERE_LON))
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        setDeviceLocation(HERE_LAT, HERE_LON)
        // The fix exists, but the permissions are then denied, so the screen has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*location)
        signIn("ubicacion@fiesta.pe")
        val activity = launchApp()

        fun openStores(): List<View> {
            activity.findViewById<View>(R.id.llTiendas).performClick()
            waitFor("stores") { activity.findViewById<View>(R.id.rvProviders) != null }
            activity.findViewById<EditText>(R.id.etSearch).setText(tag)
            waitFor("providers") { activity.rows(R.id.rvProviders).size == 2 }
            return activity.rows(R.id.rvProviders)
        }

        // Without the permission, rows keep their written order, far first, and hide the distance
        // field.
        val unsorted = openStores()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(LocationHandler.LOCATION_PERMISSION_REQUEST_CODE, request.requestCode)
        assertEquals(location.toList(), request.requestedPermissions.toList())
        assertEquals(listOf("Lejos $tag", "Cerca $tag"), unsorted.map { it.text(R.id.tvProviderName) })
        assertEquals(View.GONE, unsorted[0].findViewById<View>(R.id.tvDistance).visibility)

        // El usuario concede el permiso: la siguiente carga usa la ubicación
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*location)
        // Going home and opening stores again reloads the list, which now sorts nearest first.
        activity.findViewById<View>(R.id.btnBack).performClick()
        waitFor("home") { activity.navController.currentDestination?.id == R.id.FirstFragment }
        assertEquals(listOf("Cerca $tag", "Lejos $tag"), openStores().map { it.text(R.id.tvProviderName) })
    }
}
