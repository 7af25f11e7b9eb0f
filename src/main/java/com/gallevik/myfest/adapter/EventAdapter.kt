/*
 * Binds Event objects to cards whose look and actions depend on the viewer's role. Each bind
 * compares the event's creator and co-admin emails with currentUserEmail, then sets the role
 * label, gift progress, colors and visible buttons. Admin rows connect each button to its
 * callback. A passed event dims the card and turns the label into a reschedule trigger.
 * updateEvents replaces the list and the email together, then redraws every row.
 */
package com.gallevik.myfest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallevik.myfest.R
import com.gallevik.myfest.databinding.ItemEventBinding
import com.gallevik.myfest.models.Event
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * events and currentUserEmail are vars so updateEvents can swap them; each callback receives the
 * Event of the tapped row.
 */
class EventAdapter(
    private var events: List<Event>,
    private var currentUserEmail: String = "",
    private val onEventClick: (Event) -> Unit,
    private val onStatusToggle: (Event) -> Unit,
    private val onDeleteClick: (Event) -> Unit,
    private val onRescheduleClick: (Event) -> Unit,
    private val onEditClick: (Event) -> Unit,
    private val onGuestsClick: (Event) -> Unit,
    private val onConfigInviteClick: (Event) -> Unit
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    class EventViewHolder(val binding: ItemEventBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val binding = ItemEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EventViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events[position]
        val context = holder.itemView.context
        
        // --- LÓGICA DE ROLES ---
        val isCreator = event.creatorEmail.equals(currentUserEmail, ignoreCase = true)
        val isCoAdmin = event.coAdminEmail.equals(currentUserEmail, ignoreCase = true)
        // isAdmin decides which buttons are shown and whether their listeners are set below.
        val isAdmin = isCreator || isCoAdmin
        
        holder.binding.tvEventName.text = event.name
        
        // Formatting in UTC keeps the picked day; in a UTC-5 zone, local formatting would show the
        // previous day.
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") } // fecha del selector: medianoche UTC
        holder.binding.tvEventDate.text = sdf.format(Date(event.date))

        // --- PROGRESO DE REGALOS ---
        val totalGifts = event.gifts.size
        // A gift counts as chosen once it has a contributor: 5 gifts, 2 with contributors gives "2
        // de 5 elegidos" and a bar at 2/5.
        val selectedGifts = event.gifts.count { it.contributors.isNotEmpty() }
        holder.binding.progressIndicator.max = totalGifts
        holder.binding.progressIndicator.progress = selectedGifts
        holder.binding.tvProgressCount.text = "$selectedGifts de $totalGifts elegidos"

        // --- ETIQUETA DE ROL ---
        holder.binding.tvStatusLabel.text = if (isCreator) "ORGANIZADOR" else if (isCoAdmin) "CO-ADMIN" else "INVITADO"
        holder.binding.tvStatusLabel.setTextColor(context.getColor(if (isAdmin) R.color.brand_indigo else R.color.text_body))
        
        // --- ESTILO DE VISTA DIFERENCIADO ---
        if (isAdmin) {
            holder.binding.root.setCardBackgroundColor(context.getColor(R.color.surface_card))
            holder.binding.swEventActive.visibility = View.VISIBLE
            holder.binding.ivInvitados.visibility = View.VISIBLE
            // Delete, edit and invite-config only appear while the event is active.
            holder.binding.btnDeleteEvent.visibility = if (event.isActive) View.VISIBLE else View.GONE
            holder.binding.btnEditEvent.visibility = if (event.isActive) View.VISIBLE else View.GONE
            holder.binding.btnConfigInvite.visibility = if (event.isActive) View.VISIBLE else View.GONE
        } else {
            // Every admin-only view is reset to GONE because a recycled holder may keep visibility
            // from an earlier admin row.
            holder.binding.root.setCardBackgroundColor(context.getColor(R.color.surface_guest))
            holder.binding.swEventActive.visibility = View.GONE
            holder.binding.ivInvitados.visibility = View.GONE
            holder.binding.btnDeleteEvent.visibility = View.GONE
            holder.binding.btnEditEvent.visibility = View.GONE
            holder.binding.btnConfigInvite.visibility = View.GONE
        }

        if (isAdmin) {
            // A click listener, not a checked-change listener, so setting isChecked here does not
            // fire onStatusToggle.
            holder.binding.swEventActive.isChecked = event.isActive
            holder.binding.swEventActive.setOnClickListener { onStatusToggle(event) }
            holder.binding.btnDeleteEvent.setOnClickListener { onDeleteClick(event) }
            holder.binding.btnEditEvent.setOnClickListener { onEditClick(event) }
            holder.binding.btnConfigInvite.setOnClickListener { onConfigInviteClick(event) }
            holder.binding.ivInvitados.setOnClickListener { onGuestsClick(event) }
        }

        // Lógica para eventos pasados
        if (event.isPassed) {
            holder.binding.root.alpha = 0.7f
            // This overwrites the role label set above; tapping it reschedules only for admins.
            holder.binding.tvStatusLabel.text = "FINALIZADO"
            holder.binding.tvStatusLabel.setOnClickListener { if (isAdmin) onRescheduleClick(event) }
        } else {
            holder.binding.root.alpha = 1.0f
            // Clearing the listener stops a recycled holder from keeping a previous row's
            // reschedule action.
            holder.binding.tvStatusLabel.setOnClickListener(null)
        }

        holder.itemView.setOnClickListener { onEventClick(event) }
    }

    override fun getItemCount() = events.size

    /**
     * email defaults to the current one, so passing only new events keeps the viewer's role.
     */
    fun updateEvents(newEvents: List<Event>, email: String = currentUserEmail) {
        events = newEvents
        this.currentUserEmail = email
        // Every row is rebound because a changed email can change each row's role.
        notifyDataSetChanged()
    }
}
