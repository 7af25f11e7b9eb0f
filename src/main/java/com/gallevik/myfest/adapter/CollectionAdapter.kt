/*
 * Shows each CollectionItem as a clickable row with its title, type and amount. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder fills it from the item at that position. A tap
 * passes that item back through onItemClick.
 */
package com.gallevik.myfest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.R
import com.gallevik.myfest.databinding.ItemCollectionBinding
import java.util.Locale

class CollectionAdapter(
    private val items: List<CollectionItem>,
    private val onItemClick: (CollectionItem) -> Unit
) : RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>() {

    class CollectionViewHolder(val binding: ItemCollectionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val binding = ItemCollectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CollectionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context

        holder.binding.tvCollectionTitle.text = item.title
        holder.binding.tvCollectionType.text = item.type
        // Locale.US keeps a dot as the decimal separator with two places (12.5 becomes "12.50")
        // before the text goes into the currency_soles string.
        holder.binding.tvCollectionAmount.text = context.getString(R.string.currency_soles, String.format(Locale.US, "%.2f", item.amount))

        // The listener is set again on every bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    override fun getItemCount() = items.size
}
