/*
 * Shows the user's events in a list that can be narrowed by a search box and a row of filter tabs,
 * and sends each row action to navigation, a dialog or a view-model call. onViewCreated sets up
 * the adapter, the tab listener and the text watcher before it observes the shared events
 * LiveData. Every path then ends in applyFilter, which rebuilds the visible list from the latest
 * map using the stored search text and tab position. The binding exists only between onCreateView
 * and onDestroyView, and the view model is scoped to the activity, so other screens share the same
 * events.
 */
package com.gallevik.myfest

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallevik.myfest.adapter.EventAdapter
import com.gallevik.myfest.databinding.FragmentMyEventsBinding
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.TimeZone

class MyEventsFragment : Fragment() {

    private var _binding: FragmentMyEventsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it may only be used while the
     * view exists.
     */
    private val binding get() = _binding!!
    private val viewModel: EventViewModel by activityViewModels()
    private lateinit var eventAdapter: EventAdapter
    /**
     * The search text and tab position are both stored so that a change to either one re-applies
     * both criteria together.
     */
    private var currentSearchText: String = ""
    private var currentFilterPosition = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyEventsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        // Opens the details screen with no arguments, unlike the edit action, which passes
        // eventCode and isEditing.
        binding.fabAddEvent.setOnClickListener { findNavController().navigate(R.id.action_MyEventsFragment_to_EventDetailsFragment) }

        setupRecyclerView()
        setupFilters()
        setupSearch()
        observeEvents()
    }

    private fun setupSearch() {
        binding.etSearchEvent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                currentSearchText = s.toString().trim()
                applyFilter()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupFilters() {
        binding.tabFilters.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0, which shows every event.
                currentFilterPosition = tab?.position ?: 0
                applyFilter()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun applyFilter() {
        // Returns without touching the UI while the map has no value; otherwise it starts from all
        // events, newest date first.
        var list = viewModel.events.value?.values?.sortedByDescending { it.date } ?: return
        val userEmail = viewModel.currentUserEmail
        
        // Aplicar búsqueda
        if (currentSearchText.isNotEmpty()) {
            // Matches a case-insensitive substring of the name only.
            list = list.filter { it.name.contains(currentSearchText, ignoreCase = true) }
        }
        
        // Tab 1 keeps events where the user is neither creator nor co-admin, tab 2 keeps the
        // current month, tab 3 keeps passed events, and position 0 or any other position keeps
        // everything.
        val filteredList = when (currentFilterPosition) {
            1 -> list.filter { 
                !it.creatorEmail.equals(userEmail, ignoreCase = true) && 
                !it.coAdminEmail.equals(userEmail, ignoreCase = true) 
            }
            2 -> {
                val cal = Calendar.getInstance()
                val month = cal.get(Calendar.MONTH)
                val year = cal.get(Calendar.YEAR)
                list.filter {
                    // The event timestamp is read in UTC, while the current month and year above
                    // come from the default time zone.
                    val eventCal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = it.date }
                    eventCal.get(Calendar.MONTH) == month && eventCal.get(Calendar.YEAR) == year
                }
            }
            3 -> list.filter { it.isPassed }
            else -> list
        }
        
        updateList(filteredList)
    }

    private fun updateList(list: List<Event>) {
        // On an empty result only the visibility changes; the adapter keeps its previous rows,
        // hidden behind the empty message.
        if (list.isEmpty()) {
            binding.tvEmpty.visibility = View.VISIBLE
            binding.rvEvents.visibility = View.GONE
        } else {
            binding.tvEmpty.visibility = View.GONE
            binding.rvEvents.visibility = View.VISIBLE
            eventAdapter.updateEvents(list, viewModel.currentUserEmail)
        }
    }

    private fun setupRecyclerView() {
        eventAdapter = EventAdapter(
            emptyList(),
            viewModel.currentUserEmail,
            onEventClick = { event ->
                val bundle = Bundle().apply {
                    putString("eventName", event.name)
                    putString("eventCode", event.code)
                    // Guest mode is the negation of the same creator or co-admin test used by tab
                    // 1, compared case-insensitively.
                    putBoolean("isGuestMode", !(event.creatorEmail.equals(viewModel.currentUserEmail, ignoreCase = true) ||
                                               event.coAdminEmail.equals(viewModel.currentUserEmail, ignoreCase = true)))
                }
                findNavController().navigate(R.id.action_MyEventsFragment_to_GiftListFragment, bundle)
            },
            onStatusToggle = { event ->
                viewModel.toggleEventStatus(event.code, event.isActive)
            },
            onDeleteClick = { event ->
                showDeleteConfirmDialog(event)
            },
            onRescheduleClick = { event ->
                showReschedulePicker(event)
            },
            onEditClick = { event ->
                val bundle = Bundle().apply {
                    // Editing reuses the details screen, passing the code and an isEditing flag.
                    putString("eventCode", event.code)
                    putBoolean("isEditing", true)
                }
                findNavController().navigate(R.id.action_MyEventsFragment_to_EventDetailsFragment, bundle)
            },
            onGuestsClick = { event ->
                showGuestsDialog(event)
            },
            onConfigInviteClick = { event ->
                showConfigInviteDialog(event)
            }
        )
        // The adapter must be created before observeEvents runs, because applyFilter calls
        // eventAdapter.updateEvents.
        binding.rvEvents.layoutManager = LinearLayoutManager(requireContext())
        binding.rvEvents.adapter = eventAdapter
    }

    private fun showDeleteConfirmDialog(event: Event) {
        AlertDialog.Builder(requireContext())
            .setTitle("Eliminar Evento")
            .setMessage("¿Estás seguro de que deseas eliminar '${event.name}'? Todos los regalos y aportes se perderán.")
            .setPositiveButton("ELIMINAR") { _, _ ->
                viewModel.deleteEvent(event)
                // The toast appears as soon as deleteEvent is called and does not wait for any
                // result.
                Toast.makeText(requireContext(), "Evento eliminado", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("CANCELAR", null)
            .show()
    }

    private fun showReschedulePicker(event: Event) {
        val picker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(R.string.reschedule_title)
            .setSelection(event.date)
            .build()

        // The picker's selection is passed on as-is, in milliseconds, as the new event date.
        picker.addOnPositiveButtonClickListener { selection ->
            viewModel.rescheduleEvent(event.code, selection)
        }

        // The tag lets the fragment manager identify this picker among other fragments.
        picker.show(parentFragmentManager, "RESCHEDULE_PICKER")
    }

    private fun showGuestsDialog(event: Event) {
        val bundle = Bundle().apply {
            putString("eventCode", event.code)
        }
        // Navegar a GuestListFragment
        findNavController().navigate(R.id.action_MyEventsFragment_to_GuestListFragment, bundle)
    }

    private fun showConfigInviteDialog(event: Event) {
        // Inflated with no parent because AlertDialog attaches the view itself through setView.
        val dialogView = layoutInflater.inflate(R.layout.dialog_config_message, null)
        val spinner = dialogView.findViewById<Spinner>(R.id.spinnerEvents)
        val etTemplate = dialogView.findViewById<EditText>(R.id.etMessageTemplate)
        
        // Ocultar el spinner ya que estamos en el contexto del evento
        spinner.visibility = View.GONE
        // An event's own message takes precedence; the view model's shared template is used only
        // when it is null.
        etTemplate.setText(event.customInviteMessage ?: viewModel.inviteMessageTemplate)

        AlertDialog.Builder(requireContext())
            .setTitle("Configurar Invitación")
            .setView(dialogView)
            .setPositiveButton("Guardar") { _, _ ->
                val newMessage = etTemplate.text.toString()
                // Sends a copy that differs only in customInviteMessage back through addEvent.
                viewModel.addEvent(event.copy(customInviteMessage = newMessage))
                Toast.makeText(requireContext(), "Invitación guardada", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun observeEvents() {
        viewModel.events.observe(viewLifecycleOwner) { eventsMap ->
            // Avisar de los eventos propios que se eliminarán en las próximas 48h
            val now = System.currentTimeMillis()
            // 15 days in milliseconds is 1,296,000,000. The window covers dates from 15 to 13 days
            // ago: an event dated 14 days ago is above the threshold and below threshold plus 2
            // days, so it is listed. Only events the user created are checked.
            val expiryThreshold = now - (15 * 24 * 60 * 60 * 1000L)
            val nearingExpiration = eventsMap.values.filter { 
                it.creatorEmail.equals(viewModel.currentUserEmail, ignoreCase = true) &&
                it.date < (expiryThreshold + (2 * 24 * 60 * 60 * 1000L)) && it.date > expiryThreshold
            }
            
            if (nearingExpiration.isNotEmpty()) {
                // joinToString uses its default comma-and-space separator.
                val names = nearingExpiration.joinToString { it.name }
                Toast.makeText(requireContext(), "Aviso: Los eventos [$names] se eliminarán en 48h para liberar espacio. Reprográmalos si deseas conservarlos.", Toast.LENGTH_LONG).show()
            }
            
            // Runs on every emission after the warning, so remote changes re-apply the current
            // search and tab.
            applyFilter()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding reference, so the fragment no longer holds views once its view is
        // destroyed.
        _binding = null
    }
}
