/*
 * Builds the settings screen: it shows the current user's profile and turns each row of the bound
 * layout into an action. Some actions open a dialog, some navigate to another screen and some act
 * directly through EventViewModel and AuthViewModel, which are shared with the host activity.
 * Profile values, the event map and the notification state are read from EventViewModel. Rows that
 * only suit a given user, or only apply when events exist, are shown or hidden from those values.
 * The invitation dialog and the file-picker result share state through currentMediaUri and
 * tvMediaStatus. Sign-out ends both sessions and returns to login with the back stack cleared.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions

import com.gallevik.myfest.adapter.CollectionAdapter
import com.gallevik.myfest.adapter.CollectionItem
import com.gallevik.myfest.auth.AuthViewModel
import com.gallevik.myfest.databinding.FragmentSettingsBinding
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

/**
 * Fragment that holds the view binding from onCreateView until onDestroyView and wires every
 * settings row in onViewCreated.
 */
class SettingsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the view hierarchy is not kept
     * after the view is destroyed.
     */
    private var _binding: FragmentSettingsBinding? = null
    /**
     * Throws if read outside that window, for example from a callback that runs after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * activityViewModels gives the same instance that other fragments of the host activity see, so
     * sign-out state is shared with them.
     */
    private val authViewModel: AuthViewModel by activityViewModels()
    private val eventViewModel: EventViewModel by activityViewModels()

    /**
     * Holds the picked file's URI as a string. The invitation dialog reads it when saving the
     * template and when sharing, so both use the last pick.
     */
    internal var currentMediaUri: String? = null
    /**
     * Points to the status label of the most recently built invitation dialog, so the picker
     * callback can write into it.
     */
    private var tvMediaStatus: TextView? = null
    
    /**
     * Registered as a property initializer because launchers must be registered before the
     * fragment is started. A cancelled pick delivers null and changes nothing.
     */
    private val pickMediaLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { uriValue ->
            currentMediaUri = uriValue.toString()
            // lastPathSegment of a content URI can be an opaque id rather than a readable file
            // name.
            tvMediaStatus?.text = "Archivo seleccionado: ${uriValue.lastPathSegment}"
        }
    }

    /**
     * Inflates without attaching; the fragment manager attaches the returned root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * UI wiring runs here, after the binding exists, so findNavController and viewLifecycleOwner
     * are available.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupUI()
        observeUserInfo()
    }

    /**
     * Connects each row to its handler. Rows hidden by observeUserInfo keep their listeners but
     * cannot be tapped.
     */
    private fun setupUI() {
        // Bloque de Perfil
        binding.llMyData.setOnClickListener { showMyDataDialog() }
        binding.llConfigMessage.setOnClickListener { showConfigMessageDialog() }
        
        // Recaudaciones
        binding.llRecaudaciones.setOnClickListener { showRecaudacionesDialog() }
        
        // Bloque de Aplicación
        binding.llNotifications.setOnClickListener { 
            findNavController().navigate(R.id.NotificationListFragment)
        }
        binding.llMyQuotations.setOnClickListener { 
            findNavController().navigate(R.id.QuotationListFragment)
        }
        
        // Limpieza
        binding.llClearCache.setOnClickListener { showClearCacheDialog() }
        binding.llWipeCloud.setOnClickListener { showWipeCloudConfirmDialog() }

        binding.llProviderLink.setOnClickListener {
            findNavController().navigate(R.id.action_SettingsFragment_to_MyBusinessFragment)
        }

        // Diagnóstico
        binding.llCheckNotifications.setOnClickListener {
            checkNotificationsStatus()
        }

        // Cerrar sesión
        binding.btnLogout.setOnClickListener {
            performFullSignOut()
        }

        // Versión de la app
        try {
            // Reads versionName of this app's own package. Any failure falls back to a fixed label
            // so the version row is never left empty.
            val pInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val version = pInfo.versionName
            binding.tvVersion.text = getString(R.string.version_format, version)
        } catch (e: Exception) {
            binding.tvVersion.text = getString(R.string.version_format, "1.0.0")
        }
    }

    /**
     * Fills the profile header from EventViewModel fields that are read once, so later edits
     * appear only when this method runs again.
     */
    private fun observeUserInfo() {
        // The email controls which admin rows appear; the comparison below ignores letter case.
        val email = eventViewModel.currentUserEmail
        binding.tvUserNameDisplay.text = eventViewModel.currentUserName
        binding.tvUserEmailDisplay.text = email
        // Shows the first letter of the name in upper case, e.g. "maria" gives "M"; an empty name
        // gives "U".
        binding.tvUserInitial.text = if (eventViewModel.currentUserName.isNotEmpty()) {
            eventViewModel.currentUserName[0].uppercaseChar().toString()
        } else "U"

        // Solo para admin global
        val isGlobalAdmin = email.equals("global.admin@mail.example", ignoreCase = true)
        // One visibility value is applied to all three admin rows and to their dividers, so no
        // divider is left without its row.
        val visibility = if (isGlobalAdmin) View.VISIBLE else View.GONE
        binding.llClearCache.visibility = visibility
        binding.dividerClearCache.visibility = visibility
        binding.llWipeCloud.visibility = visibility
        binding.dividerWipeCloud.visibility = visibility
        binding.llCheckNotifications.visibility = visibility
        binding.dividerCheckNotifications.visibility = visibility

        // Recaudaciones (Para anfitriones Y contribuyentes)
        eventViewModel.events.observe(viewLifecycleOwner) { eventsMap ->
            val isVisible = eventsMap.isNotEmpty()
            // The collections row is shown as soon as the event map has any entry and hidden when
            // it is empty; the observer is tied to viewLifecycleOwner and stops when the view is
            // destroyed.
            val visibility = if (isVisible) View.VISIBLE else View.GONE
            binding.llRecaudaciones.visibility = visibility
            binding.dividerRecaudaciones.visibility = visibility
        }
    }

    /**
     * Edits name and phone in a dialog prefilled from EventViewModel; the email field is shown but
     * its text is never written back.
     */
    private fun showMyDataDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_my_data, null)
        val etName = dialogView.findViewById<EditText>(R.id.etProfileName)
        val etEmail = dialogView.findViewById<EditText>(R.id.etProfileEmail)
        val etPhone = dialogView.findViewById<EditText>(R.id.etProfilePhone)

        etName.setText(eventViewModel.currentUserName)
        etEmail.setText(eventViewModel.currentUserEmail)
        etPhone.setText(eventViewModel.currentUserPhone)

        AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setPositiveButton(R.string.update_profile_btn) { _, _ ->
                eventViewModel.currentUserName = etName.text.toString()
                // Only the in-memory fields change here; observeUserInfo is called next so the
                // header shows the new name and initial.
                eventViewModel.currentUserPhone = etPhone.text.toString()
                observeUserInfo()
                Toast.makeText(requireContext(), R.string.profile_updated, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /**
     * Builds the invitation-template dialog. The user picks an event, edits greeting and body,
     * optionally attaches a file, then saves the template or shares the message.
     */
    private fun showConfigMessageDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_config_message, null)
        val spinner = dialogView.findViewById<Spinner>(R.id.spinnerEvents)
        val etGreeting = dialogView.findViewById<EditText>(R.id.etGreeting)
        val etBody = dialogView.findViewById<EditText>(R.id.etBody)
        val btnAttach = dialogView.findViewById<View>(R.id.btnAttachMedia)
        val btnShare = dialogView.findViewById<View>(R.id.btnShareWhatsapp)
        // The status label is stored in the field so the picker callback, which runs after the
        // picker closes, can update this dialog.
        val tvStatus = dialogView.findViewById<TextView>(R.id.tvMediaStatus).also { tvMediaStatus = it }

        // Takes a snapshot of the events when the dialog opens; with no events the spinner is
        // empty and save or share has nothing to act on.
        val eventsMap = eventViewModel.events.value ?: emptyMap()
        val eventList = eventsMap.values.toList()
        // Labels are built from eventList in the same order, so spinner position i stands for
        // eventList[i], e.g. "Boda (AB12)".
        val eventNames = eventList.map { "${it.name} (${it.code})" }

        val spinnerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, eventNames)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinnerAdapter

        // Variable para mantener la referencia al evento seleccionado de forma segura
        val selectedEvent = AtomicReference<Event?>()

        // The listener gets the same AtomicReference that the save and share handlers read, plus
        // the text fields, the status label and this fragment.
        spinner.onItemSelectedListener = SettingsFragmentShowConfigMessageDialogClosure(
            selectedEvent, eventList, etGreeting, etBody, this, tvStatus
        )

        btnAttach.setOnClickListener {
            pickMediaLauncher.launch("*/*")
        }

        // Created but not shown until the share button is wired. Save does nothing when no event
        // is selected, and it keeps every other field of the event through copy().
        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setPositiveButton(R.string.save_btn) { _, _ ->
                selectedEvent.get()?.let { event ->
                    val updatedEvent = event.copy(
                        inviteGreeting = etGreeting.text.toString(),
                        inviteBody = etBody.text.toString(),
                        inviteMediaUri = currentMediaUri
                    )
                    // Passes the copy, which still carries the original event's code, to addEvent.
                    eventViewModel.addEvent(updatedEvent)
                    Toast.makeText(requireContext(), R.string.template_saved, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .create()

        btnShare.setOnClickListener {
            val event = selectedEvent.get()
            if (event != null) {
                val greeting = etGreeting.text.toString()
                val body = etBody.text.toString()
                val code = event.code
                
                val appLink = getString(R.string.app_download_link)
                // Sections appear in this order, separated by blank lines: default title,
                // greeting, body, the event code label, the download-link label and the default
                // farewell.
                val messageText = "${getString(R.string.invite_title_default)}\n\n" +
                        "$greeting\n\n" +
                        "$body\n\n" +
                        "${getString(R.string.invite_code_label, code)}\n" +
                        "${getString(R.string.invite_download_label, appLink)}\n\n" +
                        getString(R.string.invite_farewell_default)
                
                shareInvitation(messageText, currentMediaUri)
            } else {
                // Share with no selected event only shows this toast and leaves the dialog open.
                Toast.makeText(requireContext(), "Seleccione un evento", Toast.LENGTH_SHORT).show()
            }
        }

        dialog.show()
    }

    /**
     * Sends the message, with an optional attachment, to a fixed messaging package and falls back
     * to the system chooser when that package cannot take it.
     */
    private fun shareInvitation(message: String, mediaUriStr: String?) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            // Plain text is the default; it is replaced below only when an attachment is present.
            type = "text/plain"
            if (mediaUriStr != null) {
                try {
                    val uri = Uri.parse(mediaUriStr)
                    // Intentar detectar el tipo real del archivo
                    val mimeType = requireContext().contentResolver.getType(uri)
                    type = mimeType ?: "image/*"
                    // If this block throws, the error is only logged, so the intent may go out
                    // without the attachment.
                    putExtra(Intent.EXTRA_STREAM, uri)
                    
                    // IMPORTANTE: Permitir que WhatsApp lea el archivo temporalmente
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: Exception) {
                    Log.e("Share", "Error con el archivo adjunto: ${e.message}")
                }
            }
            // The text is added after the attachment so the receiver gets both the file and the
            // caption.
            putExtra(Intent.EXTRA_TEXT, message)
            // Restricting the package skips the chooser; if that app is not installed,
            // startActivity throws.
            setPackage("com.whatsapp")
        }

        try {
            startActivity(sendIntent)
        } catch (e: Exception) {
            // Clearing the package lets any app that accepts the intent appear in the chooser,
            // with the same extras and flags.
            sendIntent.setPackage(null)
            startActivity(Intent.createChooser(sendIntent, "Compartir Invitación"))
        }
    }

    /**
     * Asks for confirmation before deleting the app's cache directory together with everything in
     * it.
     */
    private fun showClearCacheDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.clear_cache_title)
            .setMessage(R.string.clear_cache_confirm)
            .setPositiveButton(R.string.btn_liberar) { _, _ ->
                try {
                    val cacheDir = requireContext().cacheDir
                    // The Boolean result of deleteRecursively is not checked; only a thrown
                    // exception leads to the error toast.
                    cacheDir.deleteRecursively()
                    Toast.makeText(requireContext(), R.string.cache_cleared, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), "Error al limpiar caché", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /**
     * The positive button calls wipeCloudData with no further check once the user confirms.
     */
    private fun showWipeCloudConfirmDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Limpiar Base de Datos")
            .setMessage("¿Estás seguro de que deseas eliminar TODOS tus eventos de la nube y este celular? Esta acción es definitiva.")
            .setPositiveButton("ELIMINAR TODO") { _, _ ->
                eventViewModel.wipeCloudData()
            }
            .setNegativeButton("CANCELAR", null)
            .show()
    }

    /**
     * Lists money collected per event and sums it. A user who created the event sees all of its
     * contributions; anyone else sees only their own.
     */
    private fun showRecaudacionesDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_collections_report, null)
        val rv = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCollections)
        val tvTotal = view.findViewById<TextView>(R.id.tvTotalGeneral)

        val collections = mutableListOf<CollectionItem>()
        // Running total of every amount added to collections, shown once at the end.
        var totalGeneralValue = 0.0

        val myEmail = eventViewModel.currentUserEmail
        val allEvents = eventViewModel.events.value ?: emptyMap()

        allEvents.values.forEach { event ->
            val isHost = event.creatorEmail.equals(myEmail, ignoreCase = true)

            // Example for the creator: general contributions of 20 and 30 and a gift with 50
            // collected give three items and a total of 100.
            if (isHost) {
                // Lógica para Anfitriones: Ver TODAS las recaudaciones del evento
                
                // 1. Aportes Generales del Evento
                event.generalContributions.forEach { contributor ->
                    collections.add(CollectionItem(
                        title = "${event.name}: Aporte General",
                        type = "Recaudación",
                        amount = contributor.amount,
                        contributors = listOf(contributor)
                    ))
                    // Each general contribution becomes its own item, so two contributors on one
                    // event produce two rows.
                    totalGeneralValue += contributor.amount
                }
                
                // 2. Regalos Grupales del Evento
                event.gifts.forEach { gift ->
                    if (gift.totalContributed > 0) {
                        // Gifts with nothing collected are skipped; a gift appears as one row that
                        // lists all of its contributors.
                        collections.add(CollectionItem(
                            title = "${event.name}: ${gift.name}",
                            type = "Recaudación",
                            amount = gift.totalContributed,
                            contributors = gift.contributors
                        ))
                        totalGeneralValue += gift.totalContributed
                    }
                }
            } else {
                // Lógica para Contribuyentes: Ver SOLO lo que yo aporté
                
                // 1. Generales: ¿Puse dinero en el aporte general?
                val myGeneralContributions = event.generalContributions.filter { 
                    // Email matching ignores case, so records of the same user stored with
                    // different casing still count.
                    it.email.equals(myEmail, ignoreCase = true) 
                }
                myGeneralContributions.forEach { contributor ->
                    collections.add(CollectionItem(
                        title = "Aporte al evento: ${event.name}",
                        type = "Aporte General",
                        amount = contributor.amount,
                        contributors = listOf(contributor)
                    ))
                    // For a contributor, general items are labelled with the event and typed
                    // "Aporte General".
                    totalGeneralValue += contributor.amount
                }

                // 2. Regalos: ¿Puse dinero en algún regalo?
                event.gifts.forEach { gift ->
                    val myGiftContribution = gift.contributors.filter { 
                        it.email.equals(myEmail, ignoreCase = true) 
                    }
                    // Several contributions by the same user to one gift are merged into one row,
                    // e.g. 10 and 5 give 15.
                    val myTotalInGift = myGiftContribution.sumOf { it.amount }
                    
                    // Gifts the user did not pay into give a sum of 0 and are left out.
                    if (myTotalInGift > 0) {
                        collections.add(CollectionItem(
                            title = "Aporte al evento: ${event.name}",
                            type = "Regalo: ${gift.name}",
                            amount = myTotalInGift,
                            contributors = myGiftContribution
                        ))
                        totalGeneralValue += myTotalInGift
                    }
                }
            }
        }

        rv.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        // Tapping a row opens the breakdown of that row's contributors.
        rv.adapter = CollectionAdapter(collections) { item ->
            showContributorDetailsDialog(item)
        }

        // Locale.US keeps a dot as decimal separator whatever the device locale, e.g. 100.0
        // becomes "100.00".
        val formattedTotal = String.format(Locale.US, "%.2f", totalGeneralValue)
        tvTotal.text = getString(R.string.currency_soles, formattedTotal)

        AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.btn_close, null)
            .show()
    }

    private fun showContributorDetailsDialog(item: CollectionItem) {
        // Rows without contributors open nothing.
        if (item.contributors.isEmpty()) return

        val sb = StringBuilder()
        item.contributors.forEach { c ->
            sb.appendLine("Nombre: ${c.name}")
            // Empty email or phone values are shown as "N/A" so every block keeps the same lines.
            sb.appendLine("Email: ${c.email.ifEmpty { "N/A" }}")
            sb.appendLine("Teléfono: ${c.phone.ifEmpty { "N/A" }}")
            // Amounts use the same two-decimal US format as the total in the collections dialog.
            val formattedAmount = String.format(Locale.US, "%.2f", c.amount)
            sb.appendLine("Monto: ${getString(R.string.currency_soles, formattedAmount)}")
            sb.appendLine("---------------------------")
        }

        AlertDialog.Builder(requireContext())
            .setTitle(item.title)
            .setMessage(sb.toString())
            .setPositiveButton(R.string.btn_close, null)
            .show()
    }

    private fun checkNotificationsStatus() {
        // Only checks whether the providerNotifications LiveData has a value; it does not check
        // whether a listener is running.
        val status = if (eventViewModel.providerNotifications.value != null) "Activo (Escuchando)" else "Inactivo o Sin datos"
        Toast.makeText(requireContext(), "Estado del Sistema: $status", Toast.LENGTH_LONG).show()
    }

    /**
     * Signs out of the app session first, then out of the Google client, then clears the user
     * fields once that call finishes.
     */
    private fun performFullSignOut() {
        // 1. Cerrar sesión en AuthViewModel
        authViewModel.signOut()
        
        // 2. Cerrar sesión en Google
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        // Uses the same options as sign-in so the client refers to the account that is signed in.
        val googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        
        // Runs when the Google sign-out task finishes, whether or not it succeeded.
        googleSignInClient.signOut().addOnCompleteListener {
            // 3. Limpiar datos locales del ViewModel
            eventViewModel.currentUserEmail = ""
            // The name goes back to a placeholder rather than empty, so the initial shown in the
            // header stays a letter.
            eventViewModel.currentUserName = "Usuario"
            // The task can finish after the fragment is detached; toast and navigation are then
            // skipped, but the fields above are already cleared.
            if (context == null) return@addOnCompleteListener // la pantalla ya no está
            
            Toast.makeText(requireContext(), R.string.logging_out, Toast.LENGTH_SHORT).show()
            // popUpTo the graph root with inclusive removes every screen from the back stack, so
            // Back cannot return to settings after logout.
            findNavController().navigate(R.id.LoginFragment, null, navOptions { popUpTo(R.id.nav_graph) { inclusive = true } })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here makes any later access through binding throw instead of
        // touching views that have been destroyed.
        _binding = null
    }
}
