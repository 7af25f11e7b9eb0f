/*
 * Shows and manages the guest list of one event, picked by the "eventCode" argument, using the
 * activity-scoped EventViewModel as the only source of data. Each time the events LiveData
 * changes, every guest is paired with the first gift they contributed to, and the current search
 * text is applied again before the list goes to GuestAdapter. Adding, editing and deleting go
 * through dialogs and then ViewModel calls, while invitations open a WhatsApp link. The full guest
 * list can be shared as a CSV file, and guests can be read from a CSV file.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallevik.myfest.adapter.GuestAdapter
import com.gallevik.myfest.databinding.FragmentGuestListBinding
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.viewmodel.EventViewModel
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader

class GuestListFragment : Fragment() {

    private var _binding: FragmentGuestListBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so it may only be read while the
     * view exists.
     */
    private val binding get() = _binding!!
    private val viewModel: EventViewModel by activityViewModels()
    private lateinit var guestAdapter: GuestAdapter
    /**
     * Stays empty if no argument is given, and then no event is found and the observer returns
     * without filling the list.
     */
    private var eventCode: String = ""
    /**
     * Holds the unfiltered models: searches filter this list, and the CSV export writes all of it
     * whatever the search shows.
     */
    private var allGuestModels: List<GuestAdapter.GuestUIModel> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGuestListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventCode = arguments?.getString("eventCode") ?: ""

        setupRecyclerView()
        observeGuests()

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.btnExportExcel.setOnClickListener { exportGuestsToExcel() }
        binding.fabAddGuest.setOnClickListener { showGuestDialog(null) }

        // --- LÓGICA DE BÚSQUEDA ---
        binding.etSearchGuest.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterGuests(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupRecyclerView() {
        guestAdapter = GuestAdapter(
            onEditClick = { guest -> showGuestDialog(guest) },
            onDeleteClick = { guest -> showDeleteConfirmation(guest) },
            onWhatsappClick = { guest -> sendWhatsappInvitation(guest) }
        )
        binding.rvGuests.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = guestAdapter
        }
    }

    private fun observeGuests() {
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // never touches a null binding.
        viewModel.events.observe(viewLifecycleOwner) { eventsMap ->
            val event = eventsMap[eventCode] ?: return@observe
            allGuestModels = event.guests.map { guest ->
                val gift = event.gifts.find { g ->
                    g.contributors.any { it.phone == guest.phone.ifEmpty { null } || it.email == guest.email.ifEmpty { null } }
                }
                GuestAdapter.GuestUIModel(guest, gift != null, gift?.name)
            }
            // Applies the current search text again, so a data change does not clear an active
            // filter.
            filterGuests(binding.etSearchGuest.text.toString())
        }
    }

    private fun filterGuests(query: String) {
        val filteredList = allGuestModels.filter { guestUI ->
            val nameMatch = (guestUI.guest.firstName + " " + guestUI.guest.lastName).contains(query, ignoreCase = true)
            // A guest without a gift has a null giftName, which counts as no match.
            val giftMatch = guestUI.giftName?.contains(query, ignoreCase = true) == true
            nameMatch || giftMatch
        }
        guestAdapter.submitList(filteredList)
    }

    private fun sendWhatsappInvitation(guest: Guest) {
        val event = viewModel.events.value?.get(eventCode) ?: return
        // A custom message for the event takes precedence over the ViewModel's default template.
        val messageTemplate = event.customInviteMessage ?: viewModel.inviteMessageTemplate
        val downloadLink = getString(R.string.app_download_link)

        val message = try {
            // The template takes event name, code and download link as arguments 1, 2 and 3.
            String.format(messageTemplate, event.name, eventCode, downloadLink)
        } catch (e: Exception) {
            // If formatting throws, for example because of a stray % in the text, the positional
            // placeholders are replaced literally; "Ven a %1$s" with name "Boda" becomes "Ven a
            // Boda".
            messageTemplate.replace("%1\$s", event.name)
                .replace("%2\$s", eventCode)
                .replace("%3\$s", downloadLink)
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // The message is URI-encoded so spaces, line breaks and & do not break the query
            // string.
            val url = "https://api.whatsapp.com/send?phone=${guest.phone}&text=${Uri.encode(message)}"
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            // Any failure to start the activity is reported as WhatsApp missing.
            Toast.makeText(requireContext(), "WhatsApp no instalado", Toast.LENGTH_SHORT).show()
        }
    }

    private fun exportGuestsToExcel() {
        val event = viewModel.events.value?.get(eventCode) ?: return
        val csvContent = StringBuilder()
        // Header row; each data row below wraps all five fields in double quotes after passing
        // them through csv().
        csvContent.append("Nombre,Apellido,Teléfono,Correo,Regalo Elegido\n")

        for (model in allGuestModels) {
            val fName = model.guest.firstName
            val lName = model.guest.lastName
            val phone = model.guest.phone
            val email = model.guest.email
            val giftName = model.giftName ?: "Ninguno"
            csvContent.append("\"${fName.csv()}\",\"${lName.csv()}\",\"${phone.csv()}\",\"${email.csv()}\",\"${giftName.csv()}\"\n")
        }

        try {
            // Spaces and slashes become underscores, so "Boda Ana/Luis" gives
            // "Invitados_Boda_Ana_Luis.csv" and no subdirectory is implied.
            val fileName = "Invitados_${event.name.replace(Regex("[ /]"), "_")}.csv"
            val path = File(requireContext().cacheDir, "exports")
            // Creates the exports folder under the cache directory if needed, and a later export
            // with the same event name overwrites the file.
            path.mkdirs()
            val file = File(path, fileName)
            val outputStream = FileOutputStream(file)
            outputStream.write(csvContent.toString().toByteArray())
            outputStream.close()

            // getUriForFile throws if no provider with this authority covers the path; the catch
            // below shows that error in a toast.
            val contentUri = FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.fileprovider", file)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/comma-separated-values"
                putExtra(Intent.EXTRA_STREAM, contentUri)
                // Grants the chosen app read access to the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "Exportar Lista de Invitados"))
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "Error al exportar: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showGuestDialog(guest: Guest?) {
        val builder = AlertDialog.Builder(requireContext())
        // No parent is passed because the dialog provides its own container for the view.
        val view = layoutInflater.inflate(R.layout.dialog_add_guest, null)
        val etFirstName = view.findViewById<EditText>(R.id.etFirstName)
        val etLastName = view.findViewById<EditText>(R.id.etLastName)
        val etPhone = view.findViewById<EditText>(R.id.etPhone)

        if (guest != null) {
            etFirstName.setText(guest.firstName)
            etLastName.setText(guest.lastName)
            etPhone.setText(guest.phone)
        }

        builder.setView(view)
            .setTitle(if (guest == null) "Nuevo Invitado" else "Editar Invitado")
            .setPositiveButton("Guardar") { _, _ ->
                saveGuest(guest, etFirstName.text.toString(), etLastName.text.toString(), etPhone.text.toString(), false)
            }
            .setNeutralButton("Guardar e Invitar") { _, _ ->
                saveGuest(guest, etFirstName.text.toString(), etLastName.text.toString(), etPhone.text.toString(), true)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun saveGuest(oldGuest: Guest?, fName: String, lName: String, phone: String, andInvite: Boolean) {
        // An empty first name makes the save a silent no-op, and no invitation is sent.
        if (fName.isNotEmpty()) {
            val newGuest = if (oldGuest == null)
                Guest(firstName = fName, lastName = lName, phone = phone)
            else
                oldGuest.copy(firstName = fName, lastName = lName, phone = phone)

            if (oldGuest == null) viewModel.addGuestToEvent(eventCode, newGuest)
            else viewModel.updateGuestInEvent(eventCode, newGuest)

            if (andInvite) sendWhatsappInvitation(newGuest)
        }
    }

    private fun showDeleteConfirmation(guest: Guest) {
        AlertDialog.Builder(requireContext())
            .setTitle("Eliminar Invitado")
            .setMessage("¿Estás seguro de eliminar a ${guest.firstName} ${guest.lastName}?")
            .setPositiveButton("Eliminar") { _, _ -> viewModel.removeGuestFromEvent(eventCode, guest.id) }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Registered as a field initializer because activity result callbacks have to be registered
     * before the fragment reaches the created state.
     */
    private val importCsvLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { importFromCsv(it) }
    }

    private fun importFromCsv(uri: Uri) {
        try {
            val inputStream = requireContext().contentResolver.openInputStream(uri)
            val reader = BufferedReader(InputStreamReader(inputStream))
            val importedGuests = mutableListOf<Guest>()
            var line: String?
            reader.readLine() // Saltamos la primera línea (encabezado)
            line = reader.readLine()
            while (true) {
                if (line == null) break
                val tokens = line.csvFields()
                // Rows with fewer than three fields are skipped, and any fields after the third
                // are ignored.
                if (tokens.size >= 3) {
                    importedGuests.add(Guest(firstName = tokens[0].trim(), lastName = tokens[1].trim(), phone = tokens[2].trim()))
                }
                line = reader.readLine()
            }
            reader.close()
            // Guests are added in one call and confirmed with a toast only if at least one row was
            // read, so an empty file gives no feedback.
            if (importedGuests.isNotEmpty()) {
                viewModel.addGuestsToEvent(eventCode, importedGuests)
                Toast.makeText(requireContext(), "Se importaron ${importedGuests.size} invitados", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Errors from opening, reading or parsing the file all end up in this toast.
            Toast.makeText(requireContext(), "Error al importar: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is released here to avoid holding the
        // destroyed view hierarchy.
        _binding = null
    }
}
