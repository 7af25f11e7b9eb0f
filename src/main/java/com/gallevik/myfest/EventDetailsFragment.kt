/*
 * Collects an event's name, date, places, co-admin, payment phone, supplier options and two QR
 * images, and saves them as a new event or over an existing one. The view model comes from the
 * activity's ViewModelStore through the producer classes, so its events are the ones other screens
 * of that activity see. With isEditing and an eventCode in the arguments, the form fills once from
 * the observed events map and Skip is hidden. Next and Skip both go through saveEvent, which
 * validates, builds the event and hands it to the view model before navigating.
 */
package com.gallevik.myfest

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.load
import com.gallevik.myfest.databinding.FragmentEventDetailsBinding
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class EventDetailsFragment : Fragment() {

    private var _binding: FragmentEventDetailsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws on
     * the null.
     */
    internal val binding get() = _binding!!
    private val viewModel: EventViewModel by createViewModelLazy(
        EventViewModel::class,
        EventDetailsFragmentViewModelStoreProducer(this),
        EventDetailsFragmentViewModelExtrasProducer(null, this),
        EventDetailsFragmentViewModelFactoryProducer(this)
    )

    /**
     * Holds "YAPE" or "PLIN"; each card sets it right before launching the image picker.
     */
    internal var currentQrSelection = "YAPE"
    internal var qrYapeUri: Uri? = null
    internal var qrPlinUri: Uri? = null
    /**
     * Milliseconds from the picker or the stored event; 0 means no date chosen, and saveEvent
     * refuses to save then.
     */
    private var selectedDate = 0L
    /**
     * Set by fillForm; while it is null the form is in create mode and the observer may still fill
     * it, and saveEvent copies it so code, id and fields outside the form are kept.
     */
    private var editingEvent: Event? = null

    /**
     * A null URI means the picker was cancelled and nothing runs; the work is launched in the
     * view's lifecycle scope, so it is cancelled when the view is destroyed.
     */
    private val pickQrLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewLifecycleOwner.lifecycleScope.launch(block = EventDetailsFragmentPickQrLauncherClosure(this, uri))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEventDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the screen is in create mode.
        val isEditing = arguments?.getBoolean("isEditing", false) ?: false
        val eventCode = arguments?.getString("eventCode")

        binding.swSupplierContact.setOnCheckedChangeListener { _, checked ->
            binding.llPremiumSupplier.visibility = if (checked) View.VISIBLE else View.GONE
        }
        binding.etEventDate.setOnClickListener { showDatePicker() }
        binding.cardYape.setOnClickListener { currentQrSelection = "YAPE"; pickQrLauncher.launch("image/*") }
        binding.cardPlin.setOnClickListener { currentQrSelection = "PLIN"; pickQrLauncher.launch("image/*") }

        if (isEditing && eventCode != null) {
            binding.btnSkip.visibility = View.GONE
            viewModel.events.observe(viewLifecycleOwner, EventDetailsFragmentFunctionObserver { events ->
                val event = events[eventCode]
                // The map is keyed by event code and the observer fires on every change; the
                // editingEvent check fills the form only the first time, so later updates don't
                // overwrite what the user has typed.
                if (event != null && editingEvent == null) fillForm(event)
            })
        }

        binding.btnNext.setOnClickListener {
            // saveEvent returns null after showing a field error, leaving the user on the form;
            // editing then returns to the previous screen, while creating goes on to add a gift
            // for the new code.
            val event = saveEvent() ?: return@setOnClickListener
            if (isEditing) {
                findNavController().popBackStack()
            } else {
                findNavController().navigate(R.id.action_EventDetailsFragment_to_AddGiftFragment, Bundle().apply {
                    putString("eventCode", event.code)
                    putString("eventName", event.name)
                })
            }
        }
        binding.btnSkip.setOnClickListener {
            val event = saveEvent() ?: return@setOnClickListener
            findNavController().navigate(R.id.action_EventDetailsFragment_to_GiftListFragment, Bundle().apply {
                putString("eventCode", event.code)
                putString("eventName", event.name)
            })
        }
    }

    private fun fillForm(event: Event) {
        editingEvent = event
        binding.tvHeader.text = "Editar evento"
        binding.etEventName.setText(event.name)
        selectedDate = event.date
        // Formatted in UTC because picker selections are UTC midnights; in local time 0 ms would
        // show as 31/12/1969 in any zone west of UTC instead of 01/01/1970.
        if (event.date > 0) binding.etEventDate.setText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(event.date)))
        binding.etProvince.setText(event.province)
        binding.etDistrict.setText(event.district)
        binding.etEventAddress.setText(event.eventAddress)
        binding.etAddress.setText(event.deliveryAddress)
        binding.etCoAdmin.setText(event.coAdminEmail)
        binding.etPaymentPhone.setText(event.phonePayment)
        binding.swSupplierContact.isChecked = event.contactSuppliers
        // Set directly because assigning isChecked the value the switch already has doesn't call
        // the listener, which would leave the panel as it was.
        binding.llPremiumSupplier.visibility = if (event.contactSuppliers) View.VISIBLE else View.GONE
        binding.swPremiumSupplier.isChecked = event.isPremiumSupplier
        // A stored string is parsed back to a Uri, loaded into its preview and shown; a null
        // string leaves that QR unset.
        event.qrYapeUri?.let { qrYapeUri = Uri.parse(it); binding.ivYapeQr.load(qrYapeUri); binding.ivYapeQr.visibility = View.VISIBLE }
        event.qrPlinUri?.let { qrPlinUri = Uri.parse(it); binding.ivPlinQr.load(qrPlinUri); binding.ivPlinQr.visibility = View.VISIBLE }
    }

    private fun showDatePicker() {
        // Opens on the stored date, or on today in UTC when none has been chosen.
        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText("Fecha del evento")
            .setSelection(if (selectedDate > 0) selectedDate else MaterialDatePicker.todayInUtcMilliseconds())
            .build()
        datePicker.addOnPositiveButtonClickListener { selection ->
            selectedDate = selection
            binding.etEventDate.setText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(selection)))
        }
        datePicker.show(parentFragmentManager, "DATE_PICKER")
    }

    private fun saveEvent(): Event? {
        val name = binding.etEventName.text.toString().trim()
        if (name.isEmpty()) {
            binding.tilEventName.error = "El nombre del evento es obligatorio"
            return null
        }
        binding.tilEventName.error = null
        if (selectedDate == 0L) {
            binding.tilEventDate.error = "La fecha del evento es obligatoria"
            return null
        }
        binding.tilEventDate.error = null
        // A new event gets a code made of the first six characters of a random UUID, uppercased
        // ("3f2a9c1e-…" gives "3F2A9C"), and a separate full UUID as its id.
        val base = editingEvent ?: Event(
            code = UUID.randomUUID().toString().take(6).uppercase(),
            id = UUID.randomUUID().toString(),
            creatorEmail = viewModel.currentUserEmail
        )
        // isPremiumSupplier needs both switches on, so turning off supplier contact clears premium
        // even if its own switch stays on.
        val event = base.copy(
            name = name,
            date = selectedDate,
            province = binding.etProvince.text.toString().trim(),
            district = binding.etDistrict.text.toString().trim(),
            eventAddress = binding.etEventAddress.text.toString().trim(),
            deliveryAddress = binding.etAddress.text.toString().trim(),
            coAdminEmail = binding.etCoAdmin.text.toString().trim(),
            phonePayment = binding.etPaymentPhone.text.toString().trim(),
            contactSuppliers = binding.swSupplierContact.isChecked,
            isPremiumSupplier = binding.swSupplierContact.isChecked && binding.swPremiumSupplier.isChecked,
            qrYapeUri = qrYapeUri?.toString(),
            qrPlinUri = qrPlinUri?.toString()
        )
        // New and edited events both go to addEvent; an edited one keeps its original code and id.
        viewModel.addEvent(event)
        return event
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding lets the old views be
        // released.
        _binding = null
    }
}
