/*
 * Shows providers as cards with name, joined categories, location, an optional distance label and
 * a rounded Coil image. updateList swaps the held list and redraws every row. Each row's two
 * buttons hand its provider to the owner's callbacks.
 */
package com.gallevik.myfest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.gallevik.geoloc.GeoUtils
import com.gallevik.myfest.R
import com.gallevik.myfest.databinding.ItemProviderBinding
import com.gallevik.myfest.models.Provider

class ProviderAdapter(
    private var providers: List<Provider>,
    private val onContactClick: (Provider) -> Unit,
    private val onDetailsClick: (Provider) -> Unit
) : RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder>() {

    class ProviderViewHolder(val binding: ItemProviderBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
        val binding = ItemProviderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProviderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        val provider = providers[position]
        
        // 1. Textos
        holder.binding.tvProviderName.text = provider.name
        // Null categories show an empty text; ["Catering", "Music"] becomes "Catering, Music".
        holder.binding.tvProviderCategories.text = provider.categories?.joinToString(", ") ?: ""
        holder.binding.tvProviderLocation.text = "${provider.province}, ${provider.district}"
        
        // 2. Distancia (si existe)
        if (provider.distanceKm > 0) {
            // Zero or negative distance hides the label. Both branches set visibility because a
            // recycled holder keeps what the previous row left.
            holder.binding.tvDistance.visibility = View.VISIBLE
            holder.binding.tvDistance.text = GeoUtils.formatDistance(provider.distanceKm)
        } else {
            holder.binding.tvDistance.visibility = View.GONE
        }

        // 3. Imagen con Coil
        // Priorizamos logoUrl sobre imageUrl si existe
        val imageToLoad = if (provider.logoUrl.isNotEmpty()) provider.logoUrl else provider.imageUrl
        
        // A non-empty logoUrl wins over imageUrl. The launcher icon shows while loading and on
        // failure, and corners get a 16-pixel radius.
        holder.binding.ivProviderLogo.load(imageToLoad) {
            crossfade(true)
            placeholder(R.mipmap.ic_launcher)
            error(R.mipmap.ic_launcher)
            transformations(RoundedCornersTransformation(16f))
        }

        // 4. Clicks
        holder.binding.btnContact.setOnClickListener { onContactClick(provider) }
        // Listeners are reassigned on each bind so a recycled holder reports the provider now at
        // its position.
        holder.binding.btnDetails.setOnClickListener { onDetailsClick(provider) }
    }

    override fun getItemCount() = providers.size

    fun updateList(newList: List<Provider>) {
        providers = newList
        notifyDataSetChanged()
    }
}
