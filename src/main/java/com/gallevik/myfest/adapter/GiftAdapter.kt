/*
 * Shows a list of gifts as cards, each with name, price, image, a contribution progress bar and
 * reserve/contribute buttons, and routes every tap to one of the six callbacks given by the owner.
 * Callers push data through updateGifts, which records whether admin mode is on and hands the list
 * to ListAdapter. ListAdapter then uses GiftDiffCallback on a background diff to decide which rows
 * to rebind. onBindViewHolder reads the shared isAdmin flag on every bind, so whether the per-row
 * admin menu is shown depends on the mode current at bind time.
 */
package com.gallevik.myfest.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.request.CachePolicy
import coil.transform.RoundedCornersTransformation

import com.gallevik.myfest.R
import com.gallevik.myfest.databinding.ItemGiftBinding
import com.gallevik.myfest.models.Gift

class GiftAdapter(
    private val onReserveClick: (Gift) -> Unit,
    private val onContributeClick: (Gift) -> Unit,
    private val onEditClick: (Gift) -> Unit,
    private val onChangeStatusClick: (Gift) -> Unit,
    private val onDeleteClick: (Gift) -> Unit,
    private val onItemClick: (Gift) -> Unit
) : ListAdapter<Gift, GiftAdapter.GiftViewHolder>(GiftDiffCallback()) {

    /**
     * Not part of Gift, so DiffUtil cannot see a change in it; updateGifts forces a full rebind
     * when it flips.
     */
    private var isAdmin = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val binding = ItemGiftBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GiftViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        val gift = getItem(position)
        val context = holder.itemView.context
        
        holder.binding.tvGiftName.text = gift.name
        holder.binding.tvGiftPrice.text = context.getString(R.string.currency_soles, gift.price.toString())
        
        // Placeholder and error use the same system icon as the no-image branch, picked by
        // isPhysical, so a failed load looks the same as a gift without an image.
        if (gift.imageUri != null) {
            holder.binding.ivGiftIcon.load(Uri.parse(gift.imageUri)) {
                crossfade(true)
                placeholder(if (gift.isPhysical) android.R.drawable.ic_menu_gallery else android.R.drawable.ic_menu_save)
                error(if (gift.isPhysical) android.R.drawable.ic_menu_gallery else android.R.drawable.ic_menu_save)
                transformations(RoundedCornersTransformation(16f))
                memoryCachePolicy(CachePolicy.ENABLED)
                diskCachePolicy(CachePolicy.ENABLED)
            }
            // Images fill the view when loaded; the fallback icon below is centred unscaled
            // instead.
            holder.binding.ivGiftIcon.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            holder.binding.ivGiftIcon.scaleType = ImageView.ScaleType.CENTER
            holder.binding.ivGiftIcon.setImageResource(if (gift.isPhysical) android.R.drawable.ic_menu_gallery else android.R.drawable.ic_menu_save)
        }
        
        if (gift.enableGroupContributions) {
            holder.binding.btnContribute.visibility = View.VISIBLE
            holder.binding.giftProgress.visibility = View.VISIBLE
            // The contributed share as a whole percentage, truncated by toInt. With decimal
            // amounts, 150.0 toward 200.0 gives 0.75 * 100 = 75.
            val progress = (gift.totalContributed / gift.price * 100).toInt()
            holder.binding.giftProgress.progress = progress
        } else {
            holder.binding.btnContribute.visibility = View.GONE
            holder.binding.giftProgress.visibility = View.GONE
        }

        // Status visualization
        if (gift.status == "RESERVED") {
            // Both branches set alpha, text and enabled state because recycled holders keep
            // whatever the previous gift left on them.
            holder.binding.root.alpha = 0.6f
            holder.binding.btnReserve.text = context.getString(R.string.btn_chosen)
            holder.binding.btnReserve.isEnabled = false
            holder.binding.btnContribute.isEnabled = false
        } else {
            holder.binding.root.alpha = 1.0f
            holder.binding.btnReserve.text = context.getString(R.string.btn_choose)
            holder.binding.btnReserve.isEnabled = true
            holder.binding.btnContribute.isEnabled = true
        }

        // Admin features
        if (isAdmin) {
            holder.binding.btnMore.visibility = View.VISIBLE
            // The listener is set again on each bind so that the lambda captures this row's gift
            // rather than the one a recycled holder showed before.
            holder.binding.btnMore.setOnClickListener {
                val popup = PopupMenu(context, it)
                popup.menu.add("Editar")
                popup.menu.add("Cambiar Estado")
                popup.menu.add("Eliminar")
                
                // Items are matched by their visible title string, so renaming a menu label means
                // changing the matching branch too. Returning true marks the click as handled.
                popup.setOnMenuItemClickListener { item ->
                    when (item.title) {
                        "Editar" -> onEditClick(gift)
                        "Cambiar Estado" -> onChangeStatusClick(gift)
                        "Eliminar" -> onDeleteClick(gift)
                    }
                    true
                }
                popup.show()
            }
        } else {
            holder.binding.btnMore.visibility = View.GONE
        }

        holder.binding.btnReserve.setOnClickListener { onReserveClick(gift) }
        holder.binding.btnContribute.setOnClickListener { onContributeClick(gift) }
        holder.itemView.setOnClickListener { onItemClick(gift) }
    }

    fun updateGifts(newGifts: List<Gift>, adminMode: Boolean) {
        val modeChanged = isAdmin != adminMode
        isAdmin = adminMode
        // The callback runs after the new list is committed. notifyDataSetChanged then rebinds
        // rows that DiffUtil judged unchanged, so their more-button matches the new mode.
        submitList(newGifts) { if (modeChanged) notifyDataSetChanged() } // el menú de admin depende del modo
    }

    class GiftViewHolder(val binding: ItemGiftBinding) : RecyclerView.ViewHolder(binding.root)

    class GiftDiffCallback : DiffUtil.ItemCallback<Gift>() {
        /**
         * Rows keep their identity by id, so an edited gift updates in place instead of being
         * removed and re-inserted. A content change is detected through Gift's equals.
         */
        override fun areItemsTheSame(oldItem: Gift, newItem: Gift): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Gift, newItem: Gift): Boolean = oldItem == newItem
    }
}
