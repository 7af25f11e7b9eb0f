/*
 * Shows every saved supplier offer from all events in one list and sends each row's actions to a
 * PDF viewer, WhatsApp, an in-app chat or a delete confirmation. onViewCreated builds the adapter
 * callbacks and then observes the activity-scoped view model. Each time the events change, it
 * flattens events, then gifts, then offers into (gift name, offer) pairs and rewrites each offer
 * id as "eventCode|giftId|offerId". The chat callback and the delete dialog split that composite
 * id back apart, so both rely on this format.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallevik.chaty.ChatActivity
import com.gallevik.myfest.adapter.OfferAdapter
import com.gallevik.myfest.databinding.FragmentQuotationListBinding
import com.gallevik.myfest.models.SupplierOffer
import com.gallevik.myfest.viewmodel.EventViewModel

class QuotationListFragment : Fragment() {

    private var _binding: FragmentQuotationListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it is only used while the view
     * exists.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so a deletion requested here reaches the same events LiveData this
     * fragment observes, and the list refreshes from that.
     */
    private val viewModel: EventViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentQuotationListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        // Accepting is a no-op here; only reject, PDF, WhatsApp and chat have behaviour.
        val offerAdapter = OfferAdapter(
            onAccept = { _ -> },
            onReject = { offer ->
                showDeleteQuotationDialog(offer)
            },
            onViewPdf = { url ->
                try {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(Uri.parse(url), "application/pdf")
                        // NO_HISTORY keeps the external viewer off the back stack once the user
                        // leaves it.
                        flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    // If no app handles the PDF MIME type, it retries with a plain URL view, such
                    // as a browser, before giving up with a toast.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try { startActivity(intent) } catch (e: Exception) {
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
                    // The offer id is composed as "eventCode|giftId|offerId"
                    val eventCode = offer.id.split("|").firstOrNull() ?: ""
                    // eventCode comes from the composite id built in the observer, so it is the
                    // event's code and not the raw offer id.
                    val intent = Intent(requireContext(), ChatActivity::class.java).apply {
                        putExtra("targetEmail", providerEmail)
                        putExtra("giftName", giftName)
                        putExtra("eventId", eventCode)
                    }
                    startActivity(intent)
                } else {
                    Toast.makeText(requireContext(), "No se puede iniciar el chat: falta email del proveedor", Toast.LENGTH_SHORT).show()
                }
            }
        )

        binding.rvQuotations.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = offerAdapter
        }

        // Observar todos los eventos para recolectar todas las ofertas guardadas
        viewModel.events.observe(viewLifecycleOwner) { events ->
            val allSavedOffers = mutableListOf<Pair<String, SupplierOffer>>()
            
            events.values.forEach { event ->
                event.gifts.forEach { gift ->
                    gift.offers.forEach { offer ->
                        val uniqueId = "${event.code}|${gift.id}|${offer.id}"
                        // For example, event "A1", gift "g7" and offer "o3" give the id
                        // "A1|g7|o3". copy() changes only the listed item and leaves the view
                        // model's offer unchanged.
                        allSavedOffers.add(gift.name to offer.copy(id = uniqueId))
                    }
                }
            }
            
            offerAdapter.submitList(allSavedOffers)

            // Reevaluated on every emission, so the empty state reappears after the last offer is
            // deleted.
            binding.emptyState.visibility = if (allSavedOffers.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun showDeleteQuotationDialog(offer: SupplierOffer) {
        AlertDialog.Builder(requireContext())
            .setTitle("Eliminar Cotización")
            .setMessage("¿Deseas eliminar esta propuesta de tus cotizaciones?")
            .setPositiveButton("Eliminar") { _, _ ->
                val parts = offer.id.split("|")
                // Ids that do not split into exactly three parts, for example when a code itself
                // contains "|", just close the dialog with no deletion and no message.
                if (parts.size == 3) {
                    val eventCode = parts[0]
                    val giftId = parts[1]
                    val originalOfferId = parts[2]
                    viewModel.deleteQuotation(eventCode, giftId, originalOfferId)
                    Toast.makeText(requireContext(), "Cotización eliminada", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun openWhatsApp(phone: String, message: String) {
        if (phone.isEmpty()) {
            Toast.makeText(requireContext(), "Teléfono no disponible", Toast.LENGTH_SHORT).show()
            return
        }
        
        try {
            // Only the message is percent-encoded, so spaces or "&" in it cannot break the query.
            // The phone number is inserted as given.
            val url = "https://api.whatsapp.com/send?phone=$phone&text=${Uri.encode(message)}"
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                startActivity(this)
            }
        } catch (e: Exception) {
            // Reached when no installed app can resolve the intent.
            Toast.makeText(requireContext(), R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not keep destroyed views while it sits
        // on the back stack.
        _binding = null
    }
}
