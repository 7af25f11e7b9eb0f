/*
 * Lists wishes as cards with category, description, expiry date and a nested list of image
 * thumbnails that has its own small adapter. updateList replaces the whole list and redraws it.
 * The delete and share buttons pass the bound wish to the callbacks supplied by the owner.
 */
package com.gallevik.myfest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.gallevik.myfest.databinding.ItemWishBinding
import com.gallevik.myfest.databinding.ItemWishImagePreviewBinding
import com.gallevik.myfest.models.Wish
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class WishAdapter(
    private var wishes: List<Wish>,
    private val onDeleteClick: (Wish) -> Unit,
    private val onShareClick: (Wish) -> Unit
) : RecyclerView.Adapter<WishAdapter.WishViewHolder>() {

    class WishViewHolder(val binding: ItemWishBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishViewHolder {
        val binding = ItemWishBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WishViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WishViewHolder, position: Int) {
        val wish = wishes[position]

        holder.binding.tvWishCategory.text = wish.category.uppercase()
        holder.binding.tvWishDescription.text = wish.description
        
        // expiryDate is taken as epoch milliseconds and formatted in UTC, so a midnight-UTC value
        // keeps its own calendar day on any device zone; 0 prints 01/01/1970, not 31/12/1969 west
        // of UTC.
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") } // fecha del selector: medianoche UTC
        holder.binding.tvExpiryDate.text = "Vence: ${sdf.format(Date(wish.expiryDate))}"

        // Configurar RecyclerView de imágenes anidado
        val imageAdapter = WishImagePreviewAdapter(wish.imageUrls)
        // A new adapter over this wish's imageUrls replaces whatever the recycled holder's inner
        // list showed.
        holder.binding.rvWishImages.adapter = imageAdapter

        // Handlers capture this wish and are reset each bind, so a recycled card never reports an
        // earlier wish.
        holder.binding.btnDeleteWish.setOnClickListener { onDeleteClick(wish) }
        holder.binding.btnShareWish.setOnClickListener { onShareClick(wish) }
    }

    override fun getItemCount() = wishes.size

    fun updateList(newList: List<Wish>) {
        wishes = newList
        notifyDataSetChanged()
    }

    // Adaptador simple para las miniaturas dentro de la card
    class WishImagePreviewAdapter(private val images: List<String>) : RecyclerView.Adapter<WishImagePreviewAdapter.ImgViewHolder>() {
        class ImgViewHolder(val binding: ItemWishImagePreviewBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgViewHolder {
            val binding = ItemWishImagePreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ImgViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ImgViewHolder, position: Int) {
            // Each thumbnail loads its URL with a crossfade and no placeholder or error image.
            holder.binding.ivWishImage.load(images[position]) {
                crossfade(true)
            }
        }

        override fun getItemCount() = images.size
    }
}
