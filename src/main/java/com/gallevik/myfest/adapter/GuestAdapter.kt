/*
 * Shows guests as cards, each with name, phone and edit, delete and WhatsApp buttons, which pass
 * the guest to the owner's callbacks. Items are GuestUIModel values that pair a guest with whether
 * a gift is tied to them and that gift's name. A card with a gift is highlighted with a coloured
 * background and a stroke.
 */
package com.gallevik.myfest.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.gallevik.myfest.R
import com.gallevik.myfest.databinding.ItemGuestBinding
import com.gallevik.myfest.models.Guest

class GuestAdapter(
    private val onEditClick: (Guest) -> Unit,
    private val onDeleteClick: (Guest) -> Unit,
    private val onWhatsappClick: (Guest) -> Unit
) : ListAdapter<GuestAdapter.GuestUIModel, GuestAdapter.GuestViewHolder>(GuestDiffCallback()) {

    /**
     * Because this is a data class, its equality covers guest, hasGift and giftName, so the diff
     * rebinds a row when only its gift link changes.
     */
    data class GuestUIModel(
        val guest: Guest,
        val hasGift: Boolean = false,
        val giftName: String? = null
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuestViewHolder {
        val binding = ItemGuestBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GuestViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GuestViewHolder, position: Int) {
        val uiModel = getItem(position)
        val guest = uiModel.guest
        
        // First and last name are joined with a single space.
        holder.binding.tvGuestName.text = "${guest.firstName} ${guest.lastName}"
        holder.binding.tvGuestPhone.text = guest.phone

        if (uiModel.hasGift) {
            holder.binding.tvGiftStatus.visibility = View.VISIBLE
            holder.binding.tvGiftStatus.text = "🎁 Regalo: ${uiModel.giftName}"
            holder.binding.root.setCardBackgroundColor(holder.itemView.context.getColor(R.color.accent_pink_light))
            holder.binding.root.setStrokeColor(ColorStateList.valueOf(holder.itemView.context.getColor(R.color.brand_rose)))
            // Setting a non-zero width makes the stroke colour set above visible; the other branch
            // hides it again with a width of 0.
            holder.binding.root.strokeWidth = 3
        } else {
            holder.binding.tvGiftStatus.visibility = View.GONE
            // Resets to the plain card style, because a recycled holder may still carry the
            // highlight from a guest who had a gift.
            holder.binding.root.setCardBackgroundColor(holder.itemView.context.getColor(R.color.surface_card))
            holder.binding.root.strokeWidth = 0
        }

        holder.binding.btnEditGuest.setOnClickListener { onEditClick(guest) }
        holder.binding.btnDeleteGuest.setOnClickListener { onDeleteClick(guest) }
        holder.binding.btnWhatsappGuest.setOnClickListener { onWhatsappClick(guest) }
    }

    class GuestViewHolder(val binding: ItemGuestBinding) : RecyclerView.ViewHolder(binding.root)

    class GuestDiffCallback : DiffUtil.ItemCallback<GuestUIModel>() {
        /**
         * Identity is the guest id, so a guest whose gift changes keeps its position and is only
         * rebound.
         */
        override fun areItemsTheSame(oldItem: GuestUIModel, newItem: GuestUIModel): Boolean = oldItem.guest.id == newItem.guest.id
        override fun areContentsTheSame(oldItem: GuestUIModel, newItem: GuestUIModel): Boolean = oldItem == newItem
    }
}
