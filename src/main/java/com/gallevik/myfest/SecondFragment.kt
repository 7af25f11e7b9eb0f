/*
 * Settings and account screen whose buttons open dialogs or navigate, all sharing one
 * activity-scoped EventViewModel for user profile fields, the invite template and the events map.
 * Profile and template dialogs prefill from the view model and write back only on the positive
 * button. The collections report walks every event and builds list rows plus a running total,
 * choosing between host and guest rules by comparing emails. Logout signs out of Firebase, resets
 * the user fields and clears the navigation back stack. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.adapter.CollectionAdapter
import com.gallevik.myfest.adapter.CollectionItem
import com.gallevik.myfest.databinding.FragmentSecondBinding
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.firebase.auth.FirebaseAuth
import java.util.Locale

class SecondFragment : Fragment() {

    private var _binding: FragmentSecondBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! operator.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the hosting activity, so edits made here are seen by other fragments that use the
     * same view model.
     */
    private val viewModel: EventViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSecondBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        binding.btnMyData.setOnClickListener {
            showMyDataDialog()
        }

        binding.btnConfigMessage.setOnClickListener {
            showConfigMessageDialog()
        }

        binding.btnRecaudaciones.setOnClickListener {
            showRecaudacionesDialog()
        }

        binding.btnNotifications.setOnClickListener {
            findNavController().navigate(R.id.NotificationListFragment)
        }

        binding.btnDownloadMyFest.setOnClickListener {
            val url = getString(R.string.app_download_link)
            try {
                // Any exception, for example when no app can handle the link, is caught and shown
                // as a toast instead of crashing.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "No se pudo abrir el enlace", Toast.LENGTH_SHORT).show()
            }
        }

        binding.btnClearCache.setOnClickListener {
            showClearCacheDialog()
        }

        binding.btnLogout.setOnClickListener {
            // Signs out first, then resets the user fields, so other screens no longer see the old
            // user.
            FirebaseAuth.getInstance().signOut()
            viewModel.currentUserEmail = ""
            viewModel.currentUserName = "Usuario"
            Toast.makeText(requireContext(), R.string.logging_out, Toast.LENGTH_SHORT).show()
            // popUpTo the graph root with inclusive removes every back stack entry, so pressing
            // back from login cannot return here.
            findNavController().navigate(R.id.LoginFragment, null, navOptions { popUpTo(R.id.nav_graph) { inclusive = true } })
        }

        try {
            // Reads the installed version name; on any failure the catch below shows a fixed
            // fallback version instead.
            val pInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val version = pInfo.versionName
            binding.tvVersion.text = getString(R.string.version_format, version)
        } catch (e: Exception) {
            binding.tvVersion.text = getString(R.string.version_format, "1.0.0")
        }
    }

    private fun showMyDataDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_my_data, null)
        val etName = view.findViewById<EditText>(R.id.etProfileName)
        val etEmail = view.findViewById<EditText>(R.id.etProfileEmail)
        val etPhone = view.findViewById<EditText>(R.id.etProfilePhone)

        // Fields are prefilled from the view model, so cancelling leaves the stored values
        // unchanged.
        etName.setText(viewModel.currentUserName)
        etEmail.setText(viewModel.currentUserEmail)
        etPhone.setText(viewModel.currentUserPhone)

        AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.update_profile_btn) { _, _ ->
                viewModel.currentUserName = etName.text.toString()
                // Only name and phone are written back; the email field is shown but its text is
                // not stored.
                viewModel.currentUserPhone = etPhone.text.toString()
                Toast.makeText(requireContext(), R.string.profile_updated, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    private fun showConfigMessageDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_config_message, null)
        val spinner = view.findViewById<Spinner>(R.id.spinnerEvents)
        val etTemplate = view.findViewById<EditText>(R.id.etMessageTemplate)

        // A null events value gives an empty map, so the spinner then has no entries.
        val eventsMap = viewModel.events.value ?: emptyMap()
        // Each label is the event name followed by its code in parentheses, such as "Fiesta
        // (A1B2)".
        val eventNames = eventsMap.values.toList().map { "${it.name} (${it.code})" }
        
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, eventNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        // The template is one value on the view model; saving it does not read the spinner
        // selection.
        etTemplate.setText(viewModel.inviteMessageTemplate)

        AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.save_btn) { _, _ ->
                viewModel.inviteMessageTemplate = etTemplate.text.toString()
                Toast.makeText(requireContext(), R.string.template_saved, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    private fun showClearCacheDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.clear_cache_title)
            .setMessage(R.string.clear_cache_confirm)
            .setPositiveButton(R.string.btn_liberar) { _, _ ->
                try {
                    val cacheDir = requireContext().cacheDir
                    // The returned Boolean is not checked, so the success toast appears whenever
                    // no exception is thrown.
                    cacheDir.deleteRecursively()
                    Toast.makeText(requireContext(), R.string.cache_cleared, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), "Error al limpiar caché", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    private fun showRecaudacionesDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_collections_report, null)
        val rv = view.findViewById<RecyclerView>(R.id.rvCollections)
        val tvTotal = view.findViewById<TextView>(R.id.tvTotalGeneral)

        val items = mutableListOf<CollectionItem>()
        // Sum of the amount of every row added below, shown as the report total.
        var totalGeneral = 0.0
        
        val myEmail = viewModel.currentUserEmail
        val eventsMap = viewModel.events.value ?: emptyMap()

        eventsMap.values.forEach { event ->
            val isHost = event.creatorEmail.equals(myEmail, ignoreCase = true)

            if (isHost) {
                // Host: everything collected for the event, general contributions and gifts
                event.generalContributions.forEach { contrib ->
                    items.add(CollectionItem("${event.name}: Aporte General", "Recaudación", contrib.amount, listOf(contrib)))
                    // As host, each general contribution becomes its own row carrying that single
                    // contributor.
                    totalGeneral += contrib.amount
                }
                event.gifts.forEach { gift ->
                    if (gift.totalContributed > 0) {
                        // Gifts with nothing contributed are skipped; the row keeps the full
                        // contributor list for the detail dialog.
                        items.add(CollectionItem("${event.name}: ${gift.name}", "Recaudación", gift.totalContributed, gift.contributors))
                        totalGeneral += gift.totalContributed
                    }
                }
            } else {
                // Guest: only my own contributions
                
                // Mis aportes al acumulado
                val myGeneralContribs = event.generalContributions.filter { it.email.equals(myEmail, ignoreCase = true) }
                // As guest, only the user's own general contributions are listed, one row each.
                myGeneralContribs.forEach { 
                    items.add(CollectionItem("Aporte al evento: ${event.name}", "Aporte General", it.amount, listOf(it)))
                    totalGeneral += it.amount
                }

                // Mis aportes a regalos
                event.gifts.forEach { gift ->
                    val myGiftContribs = gift.contributors.filter { it.email.equals(myEmail, ignoreCase = true) }
                    // The user's contributions to one gift merge into a single row: payments of
                    // 10.0 and 5.5 give one row of 15.5.
                    val myTotalInGift = myGiftContribs.sumOf { it.amount }
                    if (myTotalInGift > 0) {
                        items.add(CollectionItem("Aporte al evento: ${event.name}", "Regalo: ${gift.name}", myTotalInGift, myGiftContribs))
                        totalGeneral += myTotalInGift
                    }
                }
            }
        }

        rv.layoutManager = LinearLayoutManager(requireContext())
        // Tapping a row opens the contributor details for that row.
        rv.adapter = CollectionAdapter(items) { item ->
            showContributorDetailsDialog(item)
        }
        // Locale.US fixes the decimal separator to a dot: a total of 1234.5 is formatted as
        // "1234.50".
        tvTotal.text = getString(R.string.currency_soles, String.format(Locale.US, "%.2f", totalGeneral))

        AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.btn_close, null)
            .show()
    }

    private fun showContributorDetailsDialog(item: CollectionItem) {
        // Rows with no contributors open no dialog at all.
        if (item.contributors.isEmpty()) return

        val details = StringBuilder()
        item.contributors.forEach { contributor ->
            details.append("Nombre: ${contributor.name}\n")
            // ifEmpty replaces only an empty string with "N/A"; a whitespace-only email is printed
            // as is.
            details.append("Email: ${contributor.email.ifEmpty { "N/A" }}\n")
            details.append("Teléfono: ${contributor.phone.ifEmpty { "N/A" }}\n")
            // Each contributor amount uses the same two-decimal Locale.US format as the report
            // total.
            details.append("Monto: ${getString(R.string.currency_soles, String.format(Locale.US, "%.2f", contributor.amount))}\n")
            details.append("---------------------------\n")
        }

        AlertDialog.Builder(requireContext())
            .setTitle(item.title)
            .setMessage(details.toString())
            .setPositiveButton(R.string.btn_close, null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }
}
