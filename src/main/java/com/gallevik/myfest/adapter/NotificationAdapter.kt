/*
 * Shows event notifications as cards, fills each card's views and sends user actions to the five
 * callbacks given to the constructor. ListAdapter compares each newly submitted list with
 * DiffCallback, so rows are matched by id and rebound only when EventNotification's equals reports
 * a change. onCreateViewHolder inflates one card, and onBindViewHolder passes the item at that
 * position to the holder's bind. bind sets the text, read state, date and visibility, then
 * attaches click listeners that hold on to that notification.
 */
package com.gallevik.myfest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.R
import com.gallevik.myfest.databinding.ItemNotificationBinding
import com.gallevik.notifymanager.models.EventNotification
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each callback receives the notification of the row whose control was tapped, and
 * onMarkReadToggle also receives the switch's new checked state.
 */
class NotificationAdapter(
    private val onNotificationClick: (EventNotification) -> Unit,
    private val onWhatsAppClick: (EventNotification) -> Unit,
    private val onChatClick: (EventNotification) -> Unit,
    private val onMarkReadToggle: (EventNotification, Boolean) -> Unit,
    private val onSaveClick: (EventNotification) -> Unit
) : ListAdapter<EventNotification, NotificationAdapter.NotificationViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val binding = ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NotificationViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Declared inner so that bind can call the adapter's private callbacks. Holders are reused, so
     * bind resets every view it touches each time it runs.
     */
    inner class NotificationViewHolder(private val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(notification: EventNotification) {
            val context = binding.root.context
            binding.tvSupplierName.text = notification.supplierName
            
            // USAR EL PRECIO EN STRING O EL NUMERICO
            val displayPrice = if (notification.price.isNotEmpty()) {
                // An empty price string falls back to offerPrice, while a non-empty string that
                // does not parse as a Double, such as "12,50", shows as 0.0.
                notification.price.toDoubleOrNull() ?: 0.0
            } else {
                notification.offerPrice
            }
            
            // The gift name and the chosen Double are the two format arguments of
            // notification_message_format.
            binding.tvNotificationMessage.text = context.getString(R.string.notification_message_format, notification.giftName, displayPrice)
            
            // Estado de lectura
            binding.unreadDot.visibility = if (notification.status == "read") View.GONE else View.VISIBLE
            // The old listener is removed before isChecked is set, so restoring a reused row's
            // state doesn't call onMarkReadToggle for the notification just bound.
            binding.switchMarkRead.setOnCheckedChangeListener(null)
            // Only the exact status "read" counts as read; any other value, including an empty
            // one, keeps the dot visible and the switch off.
            binding.switchMarkRead.isChecked = notification.status == "read"
            binding.switchMarkRead.setOnCheckedChangeListener { _, isChecked ->
                onMarkReadToggle(notification, isChecked)
            }

            // Mostrar Fecha
            notification.timestamp?.let {
                // A new formatter is built on each bind; it prints the day, the abbreviated month
                // name in the default locale, the year and then the 24-hour time.
                val sdf = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
                binding.tvNotificationTime.text = sdf.format(it.toDate())
                binding.tvNotificationTime.visibility = View.VISIBLE
            } ?: run {
                // A null timestamp hides the time view, so no text is left over from the row's
                // earlier binding.
                binding.tvNotificationTime.visibility = View.GONE
            }

            // Marca visual
            binding.tvNotificationId.text = "ID: ${notification.id}"

            // Botón Ver PDF
            if (!notification.pdfUrl.isNullOrEmpty()) {
                // The underline flag is ORed into the existing paint flags, so it stays set once
                // added; the else branch only hides the view.
                binding.tvPdfLink.visibility = View.VISIBLE
                // Subrayar link
                binding.tvPdfLink.paintFlags = binding.tvPdfLink.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
            } else {
                binding.tvPdfLink.visibility = View.GONE
            }
            
            // Imagen del proveedor (no se usa)
            binding.cvSupplierImage.visibility = View.GONE

            // Click en la tarjeta
            binding.root.setOnClickListener { onNotificationClick(notification) }
            // The PDF link calls the same callback as the whole card, so the caller decides what
            // to open.
            binding.tvPdfLink.setOnClickListener { onNotificationClick(notification) }

            // Botón WhatsApp
            binding.btnWhatsApp.setOnClickListener { onWhatsAppClick(notification) }

            // Botón Chat Interno con Proveedor
            binding.btnChatWithProvider.setOnClickListener { onChatClick(notification) }

            // Botón Guardar Cotización
            binding.btnSaveQuotation.setOnClickListener { onSaveClick(notification) }
        }
    }

    /**
     * Rows keep their identity by id, and a content change is whatever EventNotification's equals
     * reports.
     */
    class DiffCallback : DiffUtil.ItemCallback<EventNotification>() {
        override fun areItemsTheSame(oldItem: EventNotification, newItem: EventNotification): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: EventNotification, newItem: EventNotification): Boolean {
            return oldItem == newItem
        }
    }
}
