/*
 * Shows one event's gifts in a two-column grid and lets the user filter, search, reserve,
 * contribute to, edit, delete and re-status them, review supplier offers, share the event and open
 * payment QR images. All data comes from the activity-scoped EventViewModel. An observer on its
 * events map, keyed by the upper-cased event code, redraws the list, the header, the add button
 * and the offer dot. Tab and search changes re-run the same filter against the map's latest value.
 * Changes go back through view-model calls from adapter callbacks and dialogs, carrying the guest
 * name, phone and email read from the arguments. The view binding exists only between onCreateView
 * and onDestroyView.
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.gallevik.myfest.adapter.GiftAdapter
import com.gallevik.myfest.adapter.OfferAdapter
import com.gallevik.myfest.databinding.FragmentGiftListBinding
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.android.material.tabs.TabLayout

// Gift list of an event, with filters, search, supplier offers and contribution dialogs
class GiftListFragment : Fragment() {

    /**
     * Backing field for the view binding. It is non-null only between onCreateView and
     * onDestroyView, so the binding getter throws if it is used outside that window.
     */
    private var _binding: FragmentGiftListBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in setupRecyclerView, which onViewCreated calls before any listener that can reach
     * applyFilter, so this lateinit is set before its first use.
     */
    private lateinit var giftAdapter: GiftAdapter

    /**
     * Scoped to the host activity, so this fragment shares the events map and the signed-in email
     * with other fragments of the same activity.
     */
    private val viewModel: EventViewModel by activityViewModels()
    /**
     * Key for every lookup in viewModel.events and every view-model write. It is upper-cased when
     * read from the arguments, so an argument of abc12 is used as ABC12.
     */
    private var currentEventCode: String = ""
    
    // Guest info for contributions
    private var guestName: String = ""
    private var guestPhone: String = ""
    private var guestEmail: String = ""

    private val pickProofLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            Toast.makeText(requireContext(), "Comprobante seleccionado correctamente", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentGiftListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fallback name and code are used when the arguments lack them, and isGuestMode defaults
        // to false.
        val eventName = arguments?.getString("eventName") ?: "Día del campesino"
        currentEventCode = arguments?.getString("eventCode")?.uppercase() ?: "JUXPH1"
        val isGuestMode = arguments?.getBoolean("isGuestMode") ?: false
        
        // Guest identity is read once here and reused by every reservation and contribution made
        // from this screen. Missing values become empty strings.
        guestName = arguments?.getString("guestName") ?: ""
        guestPhone = arguments?.getString("guestPhone") ?: ""
        guestEmail = arguments?.getString("guestEmail") ?: ""

        // The header is filled from the arguments first. Once the map holds this event, the events
        // observer overwrites it with the stored name and code.
        binding.tvEventName.text = eventName
        binding.tvEventCode.text = getString(R.string.event_code_label, currentEventCode)

        // setupRecyclerView must run before setupFilters, setupSearch and setupCustomTabs, because
        // their listeners call triggerFilter, which uses the lateinit giftAdapter.
        setupRecyclerView()
        setupFilters()
        setupSearch()
        setupCustomTabs()

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        // Opens AddGiftFragment in create mode. showEditGiftDialog uses the same action but adds
        // giftId and isEditing.
        binding.fabAdd.setOnClickListener {
            val bundle = Bundle().apply {
                putString("eventName", eventName)
                putString("eventCode", currentEventCode)
            }
            findNavController().navigate(R.id.action_GiftListFragment_to_AddGiftFragment, bundle)
        }

        // Hides the add button at once for guests. The events observer later sets its visibility
        // from the admin check alone, which replaces this choice on every emission.
        if (isGuestMode) {
            binding.fabAdd.visibility = View.GONE
        }

        binding.fabShare.setOnClickListener {
            shareEvent(eventName, currentEventCode)
        }

        // The import/export screen receives the same name and code pair as the add screen.
        binding.btnExcel.setOnClickListener {
            val bundle = Bundle().apply {
                putString("eventName", eventName)
                putString("eventCode", currentEventCode)
            }
            findNavController().navigate(R.id.action_GiftListFragment_to_ExcelImportExportFragment, bundle)
        }

        // A general contribution is sent with the event code only and no gift id.
        binding.btnGeneralContribution.setOnClickListener {
            showGeneralContributionDialog()
        }
    }

    /**
     * Built once from the map value at the moment it is opened. It returns silently if the events
     * are not loaded or the code is missing. It returns with a toast if supplier contact is off or
     * no offer is pending.
     */
    private fun showSupplierOffersDialog() {
        val events = viewModel.events.value ?: return
        val event = events[currentEventCode] ?: return
        
        if (!event.contactSuppliers) {
            Toast.makeText(requireContext(), R.string.no_suppliers_enabled, Toast.LENGTH_SHORT).show()
            return
        }

        // Flattens the offers into (gift name, offer) pairs, keeping PENDING offers only. For
        // example, gift A with one pending and one accepted offer, plus gift B with two pending,
        // gives three pairs, and the count label shows 3.
        val allOffers = event.gifts.flatMap { gift ->
            gift.offers.filter { it.status == "PENDING" }.map { gift.name to it }
        }

        if (allOffers.isEmpty()) {
            Toast.makeText(requireContext(), R.string.no_offers_message, Toast.LENGTH_SHORT).show()
            return
        }

        val dialogView = layoutInflater.inflate(R.layout.dialog_offers_list, null)
        val rvOffers = dialogView.findViewById<RecyclerView>(R.id.rvOffers)
        val tvCount = dialogView.findViewById<TextView>(R.id.tvOffersCount)
        val btnClose = dialogView.findViewById<View>(R.id.btnCloseOffers)

        tvCount.text = getString(R.string.pending_offers_count, allOffers.size)

        // Accept and reject pass only the event code, the offer id and a boolean to the view
        // model. The toast follows the call unconditionally.
        val offerAdapter = OfferAdapter(
            onAccept = { offer ->
                viewModel.handleSupplierOffer(currentEventCode, offer.id, true)
                Toast.makeText(requireContext(), "Propuesta aceptada", Toast.LENGTH_SHORT).show()
            },
            onReject = { offer ->
                viewModel.handleSupplierOffer(currentEventCode, offer.id, false)
                Toast.makeText(requireContext(), "Propuesta rechazada", Toast.LENGTH_SHORT).show()
            },
            onViewPdf = { url ->
                try {
                    // The first attempt asks for a PDF viewer by MIME type.
                    // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the
                    // user leaves it.
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(Uri.parse(url), "application/pdf")
                        flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    // Fall back to a plain view intent if no PDF viewer can handle it
                    try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: Exception) {
                        Toast.makeText(requireContext(), "No se pudo abrir el enlace", Toast.LENGTH_SHORT).show()
                    }
                }
            },
            onWhatsApp = { offer, giftName ->
                val message = getString(R.string.whatsapp_message_template, giftName, offer.pdfUrl)
                openWhatsApp(offer.contactPhone, message)
            },
            onChat = { offer, giftName ->
                val providerEmail = offer.supplierEmail
                if (providerEmail.isNotEmpty()) {
                    // Explicit intent to the chat activity in the com.gallevik.chaty package. The
                    // eventId extra carries the event code, and an empty supplier email shows a
                    // toast instead.
                    val intent = Intent(requireContext(), com.gallevik.chaty.ChatActivity::class.java).apply {
                        putExtra("targetEmail", providerEmail)
                        putExtra("giftName", giftName)
                        putExtra("eventId", currentEventCode)
                    }
                    startActivity(intent)
                } else {
                    Toast.makeText(requireContext(), "No se puede iniciar el chat: falta email del proveedor", Toast.LENGTH_SHORT).show()
                }
            }
        )

        // Vertical list inside the dialog, fed the pairs built above.
        rvOffers.layoutManager = LinearLayoutManager(requireContext())
        rvOffers.adapter = offerAdapter
        offerAdapter.submitList(allOffers)

        // The dialog has no builder buttons, so the close view in the custom layout is wired to
        // dismiss it after create.
        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()

        btnClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Tab index 2 gets a custom view holding a bell and a notification dot. The bell opens the
     * offers dialog, and the events observer toggles the dot. If the layout has fewer than three
     * tabs, getTabAt returns null and the safe call skips the assignment.
     */
    private fun setupCustomTabs() {
        val tabChosen = binding.tabFilters.getTabAt(2)
        val customView = layoutInflater.inflate(R.layout.custom_tab_chosen, binding.tabFilters, false)
        tabChosen?.customView = customView

        customView.findViewById<View>(R.id.ivBell).setOnClickListener {
            showSupplierOffersDialog()
        }

        // This listener restyles the tab and re-filters. setupFilters registers a separate
        // listener that also calls triggerFilter on selection.
        binding.tabFilters.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabAppearance(tab, true)
                triggerFilter()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabAppearance(tab, false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Only tabs with a custom view change their look; tabs without one return early, and in this
     * file only tab 2 is given one. Selected text turns bold in brand_navy, and unselected text
     * turns plain in text_light.
     */
    private fun updateTabAppearance(tab: TabLayout.Tab?, isSelected: Boolean) {
        val view = tab?.customView ?: return
        val tv = view.findViewById<TextView>(R.id.tabText)
        if (isSelected) {
            tv.setTextColor(resources.getColor(R.color.brand_navy, null))
            tv.typeface = android.graphics.Typeface.DEFAULT_BOLD
        } else {
            tv.setTextColor(resources.getColor(R.color.text_light, null))
            tv.typeface = android.graphics.Typeface.DEFAULT
        }
    }

    /**
     * Wires the adapter callbacks to the view model and to this fragment's dialogs, then observes
     * the events map for as long as the view lives.
     */
    private fun setupRecyclerView() {
        // A reserve tap passes the guest name and phone plus the signed-in email. The success
        // toast is shown right after the call without checking any result.
        giftAdapter = GiftAdapter(
            onReserveClick = { gift ->
                viewModel.reserveGift(currentEventCode, gift.id, guestName, guestPhone, viewModel.currentUserEmail)
                Toast.makeText(requireContext(), R.string.success_reserved, Toast.LENGTH_SHORT).show()
            },
            onContributeClick = { gift ->
                showContributeDialog(gift)
            },
            onEditClick = { gift ->
                showEditGiftDialog(gift)
            },
            onChangeStatusClick = { gift ->
                showChangeStatusDialog(gift)
            },
            onDeleteClick = { gift ->
                showDeleteConfirmDialog(gift)
            },
            onItemClick = { gift ->
                showGiftDetailDialog(gift)
            }
        )
        binding.rvGifts.apply {
            // Two columns per row.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = giftAdapter
        }

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and never
        // touches a null binding. Emissions that lack this event code are ignored.
        viewModel.events.observe(viewLifecycleOwner) { events ->
            events[currentEventCode]?.let { event ->
                val isCreator = event.creatorEmail.equals(viewModel.currentUserEmail, ignoreCase = true)
                val isCoAdmin = event.coAdminEmail.equals(viewModel.currentUserEmail, ignoreCase = true)
                val isAdmin = isCreator || isCoAdmin

                // Re-applies the current tab and search text to the fresh gift list, so view-model
                // changes appear through the same filter.
                applyFilter(event.gifts, isAdmin)
                
                // Counts PENDING offers across all gifts. The dot shows only when that count is
                // above zero and supplier contact is enabled, the same two checks that gate the
                // offers dialog.
                val pendingOffersCount = event.gifts.flatMap { it.offers }.count { it.status == "PENDING" }
                binding.tabFilters.getTabAt(2)?.customView?.findViewById<View>(R.id.notificationDot)?.visibility = 
                    if (pendingOffersCount > 0 && event.contactSuppliers) View.VISIBLE else View.GONE

                // The stored name and code replace the values taken from the arguments.
                binding.tvEventName.text = event.name
                binding.tvEventCode.text = getString(R.string.event_code_label, event.code)

                if (!isAdmin) {
                    binding.fabAdd.visibility = View.GONE
                } else {
                    binding.fabAdd.visibility = View.VISIBLE
                }
            }
        }
    }
    
    /**
     * Reuses the per-gift contribution layout. The remaining amount and progress bar are hidden,
     * and the counter text shows a description instead.
     */
    private fun showGeneralContributionDialog() {
        // event is null if the map is not loaded yet or lacks the code. In that case the QR
        // buttons fall through to their not-configured toasts.
        val event = viewModel.events.value?.get(currentEventCode)
        val dialogView = layoutInflater.inflate(R.layout.dialog_contribute, null)
        
        val tvGiftName = dialogView.findViewById<TextView>(R.id.tvGiftName)
        val tvRemaining = dialogView.findViewById<TextView>(R.id.tvRemaining)
        val progressIndicator = dialogView.findViewById<com.google.android.material.progressindicator.LinearProgressIndicator>(R.id.progressIndicator)
        val tvContributorCount = dialogView.findViewById<TextView>(R.id.tvContributorCount)
        val etAmount = dialogView.findViewById<android.widget.EditText>(R.id.etAmount)
        val btnYape = dialogView.findViewById<View>(R.id.btnViewYape)
        val btnPlin = dialogView.findViewById<View>(R.id.btnViewPlin)
        val btnUpload = dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnUploadProof)

        tvGiftName.text = getString(R.string.general_contribution_title)
        tvRemaining.visibility = View.GONE
        progressIndicator.visibility = View.GONE
        tvContributorCount.text = getString(R.string.general_contribution_desc)
        
        // A QR link is opened only when it starts with http. A null link or any other value shows
        // a toast.
        btnYape.setOnClickListener { 
            val uri = event?.qrYapeUri
            if (uri != null && uri.startsWith("http")) showFullImageDialog(Uri.parse(uri), "YAPE") 
            else Toast.makeText(requireContext(), "Yape no configurado", Toast.LENGTH_SHORT).show()
        }
        btnPlin.setOnClickListener { 
            val uri = event?.qrPlinUri
            if (uri != null && uri.startsWith("http")) showFullImageDialog(Uri.parse(uri), "PLIN") 
            else Toast.makeText(requireContext(), "Plin no configurado", Toast.LENGTH_SHORT).show()
        }
        // Proof picking is independent of the dialog. The chosen image is acknowledged only by the
        // launcher's toast.
        btnUpload.setOnClickListener { pickProofLauncher.launch("image/*") }

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.general_contribution_label)
            .setView(dialogView)
            .setPositiveButton(R.string.btn_contribute_action) { _, _ ->
                val amount = etAmount.text.toString().toDoubleOrNull() ?: 0.0
                // Any positive amount is accepted, with no upper bound. Empty or non-numeric text
                // parses to 0.0, and the dialog just closes. The Contributor carries all three
                // guest fields.
                if (amount > 0) {
                    viewModel.addGeneralContribution(currentEventCode, Contributor(guestName, guestPhone, guestEmail, amount))
                    Toast.makeText(requireContext(), R.string.success_contribution, Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton(R.string.btn_cancel, null)

        builder.show()
    }

    /**
     * Opens the add-gift screen in edit mode. The event name is read from the header text, which
     * the observer keeps in line with the stored name.
     */
    private fun showEditGiftDialog(gift: Gift) {
        val bundle = Bundle().apply {
            putString("eventName", binding.tvEventName.text.toString())
            putString("eventCode", currentEventCode)
            putString("giftId", gift.id)
            putBoolean("isEditing", true)
        }
        findNavController().navigate(R.id.action_GiftListFragment_to_AddGiftFragment, bundle)
    }

    private fun showChangeStatusDialog(gift: Gift) {
        val options = arrayOf("Disponible", "Reservado")
        // Any status other than RESERVED preselects the first option.
        val currentStatusIndex = if (gift.status == "RESERVED") 1 else 0
        
        AlertDialog.Builder(requireContext())
            .setTitle("Cambiar Estado")
            .setSingleChoiceItems(options, currentStatusIndex) { dialog, which ->
                val newStatus = if (which == 1) "RESERVED" else "AVAILABLE"
                // Writes a copy of the gift with only its status changed. Tapping the option that
                // is already selected still writes.
                viewModel.updateGift(currentEventCode, gift.copy(status = newStatus))
                dialog.dismiss()
                Toast.makeText(requireContext(), "Estado actualizado", Toast.LENGTH_SHORT).show()
            }
            .show()
    }

    private fun showDeleteConfirmDialog(gift: Gift) {
        // The gift is deleted only from the positive button; cancel does nothing.
        AlertDialog.Builder(requireContext())
            .setTitle("Eliminar Regalo")
            .setMessage("¿Estás seguro?")
            .setPositiveButton("Eliminar") { _, _ ->
                viewModel.deleteGift(currentEventCode, gift.id)
                Toast.makeText(requireContext(), "Regalo eliminado", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Fills the view model's invite template with name, code and download link, in that order,
     * using String.format. Extra arguments are ignored, but a template with more than three
     * specifiers throws MissingFormatArgumentException. Locale.US keeps number formatting
     * independent of the device language.
     */
    private fun shareEvent(name: String, code: String) {
        val downloadLink = getString(R.string.app_download_link)
        val template = viewModel.inviteMessageTemplate
        val shareMessage = String.format(
            java.util.Locale.US,
            template,
            name,
            code,
            downloadLink
        )
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareMessage)
            type = "text/plain"
        }
        // The chooser offers every app that accepts plain text.
        val shareIntent = Intent.createChooser(sendIntent, "Compartir invitación")
        startActivity(shareIntent)
    }

    /**
     * Re-filters on tab selection; unselect and reselect do nothing here.
     */
    private fun setupFilters() {
        binding.tabFilters.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = triggerFilter()
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupSearch() {
        binding.etSearchGift.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Filters on every keystroke. applyFilter reads the text back from the field rather
            // than using s.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = triggerFilter()
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Takes the latest event from the map and recomputes the admin flag the same way the observer
     * does. It returns if the event is not loaded yet.
     */
    private fun triggerFilter() {
        val event = viewModel.events.value?.get(currentEventCode) ?: return
        val isAdmin = event.creatorEmail.equals(viewModel.currentUserEmail, ignoreCase = true) || 
                      event.coAdminEmail.equals(viewModel.currentUserEmail, ignoreCase = true)
        applyFilter(event.gifts, isAdmin)
    }

    /**
     * Tab 0 shows all gifts, tab 1 only AVAILABLE and tab 2 only RESERVED. The trimmed search must
     * occur somewhere in the name, ignoring case, and an empty search matches every name. For
     * example, tab 1 with search " mug " keeps available gifts named like Coffee Mug.
     */
    private fun applyFilter(allGifts: List<Gift>, isAdmin: Boolean) {
        val search = binding.etSearchGift.text.toString().trim()
        val tabPosition = binding.tabFilters.selectedTabPosition

        val filtered = allGifts.filter { gift ->
            val matchesCategory = when (tabPosition) {
                1 -> gift.status == "AVAILABLE"
                2 -> gift.status == "RESERVED"
                else -> true
            }
            val matchesName = gift.name.contains(search, ignoreCase = true)
            matchesCategory && matchesName
        }

        // The adapter receives the admin flag together with every filtered list.
        giftAdapter.updateGifts(filtered, isAdmin)
    }

    /**
     * The event is looked up once when the dialog opens, only to read the QR links.
     */
    private fun showContributeDialog(gift: Gift) {
        val event = viewModel.events.value?.get(currentEventCode)
        val dialogView = layoutInflater.inflate(R.layout.dialog_contribute, null)
        
        val tvGiftName = dialogView.findViewById<TextView>(R.id.tvGiftName)
        val tvRemaining = dialogView.findViewById<TextView>(R.id.tvRemaining)
        val progressIndicator = dialogView.findViewById<com.google.android.material.progressindicator.LinearProgressIndicator>(R.id.progressIndicator)
        val tvContributorCount = dialogView.findViewById<TextView>(R.id.tvContributorCount)
        val etAmount = dialogView.findViewById<android.widget.EditText>(R.id.etAmount)
        
        val btnYape = dialogView.findViewById<View>(R.id.btnViewYape)
        val btnPlin = dialogView.findViewById<View>(R.id.btnViewPlin)
        val btnUpload = dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnUploadProof)

        // Remaining is the price minus what has been given. For example, price 200 with 50
        // contributed gives 150, shown as 150.00 with a dot because of Locale.US.
        val remaining = gift.price - gift.totalContributed
        tvGiftName.text = gift.name
        tvRemaining.text = getString(R.string.remaining_label, String.format(java.util.Locale.US, "%.2f", remaining))
        tvContributorCount.text = getString(R.string.contributor_count_label, gift.contributorCount)
        
        // Percent funded, truncated: 50 of 200 gives 25, and 2 of 3 gives 66. A price of 0 makes
        // the division Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
        val progress = (gift.totalContributed / gift.price * 100).toInt()
        progressIndicator.progress = progress

        // Unlike the general dialog, a missing or non-http QR link does nothing here and shows no
        // toast.
        btnYape.setOnClickListener {
            val uri = event?.qrYapeUri
            if (uri != null && uri.startsWith("http")) {
                showFullImageDialog(Uri.parse(uri), "YAPE")
            }
        }

        btnPlin.setOnClickListener {
            val uri = event?.qrPlinUri
            if (uri != null && uri.startsWith("http")) {
                showFullImageDialog(Uri.parse(uri), "PLIN")
            }
        }

        btnUpload.setOnClickListener {
            pickProofLauncher.launch("image/*")
        }

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.btn_contribute)
            .setView(dialogView)
            .setPositiveButton(R.string.btn_contribute_action) { _, _ ->
                val amount = etAmount.text.toString().toDoubleOrNull() ?: 0.0
                // Accepts amounts above 0 up to the remaining amount. With 150 left, 150 passes,
                // while 150.01 or 0 just closes the dialog. Only the guest name and phone are
                // sent, not the email.
                if (amount > 0 && amount <= remaining) {
                    viewModel.contributeToGift(currentEventCode, gift.id, amount, guestName, guestPhone)
                    Toast.makeText(requireContext(), R.string.success_contribution, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.btn_cancel, null)

        builder.show()
    }

    /**
     * Coil loads the image asynchronously into a new ImageView. The dialog opens at once, and the
     * picture appears when the request completes.
     */
    private fun showFullImageDialog(uri: Uri, title: String) {
        val imageView = ImageView(requireContext())
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(uri)
            .target(imageView)
            .build()
        imageLoader.enqueue(request)

        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(imageView)
            .setPositiveButton("Cerrar", null)
            .show()
    }

    /**
     * An empty phone stops with a toast. The phone goes into the URL unchanged, while the message
     * is percent-encoded by Uri.encode. If no app handles the view intent, startActivity throws
     * and the not-installed toast is shown.
     */
    private fun openWhatsApp(phone: String, message: String) {
        if (phone.isEmpty()) {
            Toast.makeText(requireContext(), "Teléfono no disponible", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            val url = "https://api.whatsapp.com/send?phone=$phone&text=${Uri.encode(message)}"
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Detail popup whose buttons dismiss it before reserving or opening the contribution dialog.
     */
    private fun showGiftDetailDialog(gift: Gift) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_gift_detail, null)
        
        val ivGift = dialogView.findViewById<ImageView>(R.id.ivGiftLarge)
        val tvName = dialogView.findViewById<TextView>(R.id.tvDetailName)
        val tvPrice = dialogView.findViewById<TextView>(R.id.tvDetailPrice)
        val tvDescription = dialogView.findViewById<TextView>(R.id.tvDetailDescription)
        val btnClose = dialogView.findViewById<View>(R.id.btnClose)
        val btnChoose = dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnDetailChoose)
        val btnPay = dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnDetailPay)
        val btnContribute = dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnDetailContribute)
        val btnSupplier = dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnViewSupplier)

        tvName.text = gift.name
        tvPrice.text = getString(R.string.currency_soles, String.format(java.util.Locale.US, "%.2f", gift.price))
        tvDescription.text = if (gift.description.isEmpty()) "Sin descripción." else gift.description

        // The image is loaded only when imageUri is non-null; otherwise the view keeps what the
        // layout defines.
        if (gift.imageUri != null) {
            val uri = Uri.parse(gift.imageUri)
            val imageLoader = Coil.imageLoader(ivGift.context)
            val request = ImageRequest.Builder(ivGift.context)
                .data(uri)
                .target(ivGift)
                .build()
            imageLoader.enqueue(request)
        }

        // A reserved gift still shows its details, but choose, pay and contribute are disabled.
        // The supplier button stays usable.
        if (gift.status == "RESERVED") {
            btnChoose.isEnabled = false
            btnPay.isEnabled = false
            btnContribute.isEnabled = false
        }

        // Without group contributions the contribute button is hidden, but pay still opens the
        // same contribution dialog.
        if (!gift.enableGroupContributions) {
            btnContribute.visibility = View.GONE
        }

        // Uses a custom style and no builder buttons, so every action is wired to views in the
        // layout after create.
        val dialog = AlertDialog.Builder(requireContext(), R.style.TransparentDialog)
            .setView(dialogView)
            .create()

        btnClose.setOnClickListener { dialog.dismiss() }

        // Dismisses first, then makes the same reserve call with the same arguments as the
        // adapter's reserve callback.
        btnChoose.setOnClickListener {
            dialog.dismiss()
            viewModel.reserveGift(currentEventCode, gift.id, guestName, guestPhone, viewModel.currentUserEmail)
            Toast.makeText(requireContext(), R.string.success_reserved, Toast.LENGTH_SHORT).show()
        }

        // Pay and contribute both lead to showContributeDialog for this gift.
        btnPay.setOnClickListener {
            dialog.dismiss()
            showContributeDialog(gift) 
        }

        btnContribute.setOnClickListener {
            dialog.dismiss()
            showContributeDialog(gift)
        }

        // A null or empty supplier URL does nothing. Any other value is handed to whatever app can
        // view it.
        btnSupplier.setOnClickListener {
            val url = gift.supplierUrl
            if (!url.isNullOrEmpty()) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    // Ignored: the link cannot be opened
                }
            }
        }

        dialog.show()
    }

    /**
     * Clears the binding because the fragment can outlive its view. After this, the binding getter
     * throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
