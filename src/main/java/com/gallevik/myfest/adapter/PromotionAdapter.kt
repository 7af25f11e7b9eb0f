/*
 * Shows promotions as cards with an image, provider, description and price, and sends taps to two
 * callbacks. It is a plain RecyclerView.Adapter over a list held in a var, with no diffing.
 * updateList replaces that list and redraws every row. Each bind loads the first image URL with
 * Coil and sets one listener on the order button and one on the whole card.
 */
package com.gallevik.myfest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.gallevik.myfest.R
import com.gallevik.myfest.databinding.ItemPromotionBinding
import com.gallevik.myfest.models.Promotion

class PromotionAdapter(
    private var promotions: List<Promotion>,
    private val onOrderClick: (Promotion) -> Unit,
    private val onDetailsClick: (Promotion) -> Unit
) : RecyclerView.Adapter<PromotionAdapter.PromotionViewHolder>() {

    class PromotionViewHolder(val binding: ItemPromotionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        val binding = ItemPromotionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PromotionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        val promo = promotions[position]
        
        // Etiqueta
        holder.binding.tvPromoTitle.text = (promo.category.ifEmpty { "OFERTA" }).uppercase()
        
        // Nombre del Proveedor
        holder.binding.tvProviderName.text = promo.providerName
        
        // Descripción
        holder.binding.tvPromoDescription.text = promo.details
        
        // Precio
        holder.binding.tvPrice.text = promo.cost
        
        // Badge descuento
        holder.binding.tvDiscountBadge.text = "¡OFERTA!"

        // Cargar imagen principal con Coil
        val firstImage = promo.imageUrls.firstOrNull() ?: ""
        // The same drawable is used as placeholder and as error image, so a failed or missing
        // image looks the same as one still loading.
        holder.binding.ivPromotionImage.load(firstImage) {
            crossfade(true)
            placeholder(R.drawable.bg_search_white)
            error(R.drawable.bg_search_white)
        }

        // Click en ORDENAR
        holder.binding.btnOrder.setOnClickListener {
            // A tap on the button is handled by the button's own listener, so it reaches
            // onOrderClick only and not the card's details callback.
            onOrderClick(promo)
        }

        // Click en todo el ítem → detalles
        holder.binding.root.setOnClickListener {
            onDetailsClick(promo)
        }
    }

    override fun getItemCount(): Int = promotions.size

    /**
     * The new list is assigned as given, not copied, and notifyDataSetChanged rebinds every
     * visible row with no item animations.
     */
    fun updateList(newList: List<Promotion>) {
        this.promotions = newList
        notifyDataSetChanged()
    }
}
