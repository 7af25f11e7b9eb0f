/*
 * Lists supplier offers as cards, each paired with the name of the gift it belongs to, with
 * accept, reject, PDF, WhatsApp and chat actions. Each item is a Pair of gift name and offer.
 * onBindViewHolder fills every label from string resources and wires listeners that pass the
 * offer, plus the gift name for WhatsApp and chat. OfferDiffCallback matches rows by offer id and
 * compares only the offer, so a change to the gift name alone is not treated as a content change.
 */
package com.gallevik.myfest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.R
import com.gallevik.myfest.databinding.ItemSupplierOfferBinding
import com.gallevik.myfest.models.SupplierOffer
import java.util.Locale

/**
 * onViewPdf gets only the PDF URL string, while the other callbacks get the offer of the tapped
 * row.
 */
class OfferAdapter(
    private val onAccept: (SupplierOffer) -> Unit,
    private val onReject: (SupplierOffer) -> Unit,
    private val onViewPdf: (String) -> Unit,
    private val onWhatsApp: (SupplierOffer, String) -> Unit,
    private val onChat: (SupplierOffer, String) -> Unit
) : ListAdapter<Pair<String, SupplierOffer>, OfferAdapter.OfferViewHolder>(OfferDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val binding = ItemSupplierOfferBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OfferViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val item = getItem(position)
        val giftName = item.first
        val offer = item.second
        val context = holder.itemView.context

        holder.binding.tvOfferTitle.text = context.getString(R.string.offer_for_gift, giftName)

        holder.binding.tvSupplierName.text = context.getString(R.string.supplier_label, offer.supplierName)

        // The price always has two decimals and uses Locale.US, so the separator is a dot: 1500.5
        // becomes "1500.50" before it goes into offer_price_label.
        holder.binding.tvOfferPrice.text = context.getString(R.string.offer_price_label, String.format(Locale.US, "%.2f", offer.offerPrice))
        holder.binding.tvOfferMessage.text = offer.message
        // The yes/no word is a resource of its own; it is resolved first and then passed as the
        // argument of is_negotiable_label.
        holder.binding.tvIsNegotiable.text = context.getString(R.string.is_negotiable_label, context.getString(if (offer.isNegotiable) R.string.yes else R.string.no))

        // An empty additional-services or location string shows "N/A" inside its label.
        holder.binding.tvAdditionalServices.text = context.getString(R.string.additional_services_label, offer.additionalServices.ifEmpty { "N/A" })
        holder.binding.tvSupplierLocation.text = context.getString(R.string.supplier_location_label, offer.supplierLocation.ifEmpty { "N/A" })

        // The PDF link is shown only when pdfUrl is non-empty, and its listener passes that URL to
        // onViewPdf.
        if (offer.pdfUrl.isNotEmpty()) {
            holder.binding.tvViewPdfOffer.visibility = View.VISIBLE
            holder.binding.tvViewPdfOffer.setOnClickListener {
                onViewPdf(offer.pdfUrl)
            }
        } else {
            holder.binding.tvViewPdfOffer.visibility = View.GONE
        }

        // Button texts are set from resources on every bind.
        holder.binding.btnAcceptOffer.text = context.getString(R.string.btn_accept)
        holder.binding.btnRejectOffer.text = context.getString(R.string.btn_reject)
        
        holder.binding.btnAcceptOffer.setOnClickListener {
            onAccept(offer)
        }

        holder.binding.btnRejectOffer.setOnClickListener {
            onReject(offer)
        }

        holder.binding.btnWhatsAppOffer.setOnClickListener {
            onWhatsApp(offer, giftName)
        }

        holder.binding.btnChatOffer.setOnClickListener {
            onChat(offer, giftName)
        }
    }

    /**
     * binding is public so that onBindViewHolder can reach the card's views directly.
     */
    class OfferViewHolder(val binding: ItemSupplierOfferBinding) : RecyclerView.ViewHolder(binding.root)

    class OfferDiffCallback : DiffUtil.ItemCallback<Pair<String, SupplierOffer>>() {
        override fun areItemsTheSame(oldItem: Pair<String, SupplierOffer>, newItem: Pair<String, SupplierOffer>): Boolean {
            // Identity depends on the offer id alone; the gift name in first plays no part.
            return oldItem.second.id == newItem.second.id
        }

        override fun areContentsTheSame(oldItem: Pair<String, SupplierOffer>, newItem: Pair<String, SupplierOffer>): Boolean {
            return oldItem.second == newItem.second
        }
    }
}
