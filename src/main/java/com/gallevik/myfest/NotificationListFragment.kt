/*
 * Lists the provider notifications from the activity-scoped EventViewModel in a RecyclerView and
 * routes each row action to a PDF viewer, WhatsApp, in-app chat, read-state changes or saving as a
 * quotation. Checking an unread row opens a dialog instead of marking it read at once. When the
 * dialog is cancelled, the list is rebound so the checkbox shows the unchanged status again. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallevik.chaty.ChatActivity
import com.gallevik.myfest.adapter.NotificationAdapter
import com.gallevik.myfest.databinding.FragmentNotificationListBinding
import com.gallevik.myfest.viewmodel.EventViewModel
import com.gallevik.notifymanager.models.EventNotification
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class NotificationListFragment : Fragment() {
    private var _binding: FragmentNotificationListBinding? = null
    /**
     * Throws if used outside the view lifecycle, since onDestroyView sets the backing field to
     * null.
     */
    private val binding get() = _binding!!
    /**
     * Shares the same view model instance with the host activity and any sibling fragment that
     * asks for it.
     */
    private val viewModel: EventViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNotificationListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is rebuilt on every view creation, and its callbacks only forward row events
        // to this fragment.
        val adapter = NotificationAdapter(
            onNotificationClick = { notification ->
                onNotificationClick(notification)
            },
            onWhatsAppClick = { notification ->
                val message = getString(R.string.whatsapp_message_template, notification.giftName, notification.pdfUrl ?: "")
                openWhatsApp(notification.contactPhone, message)
            },
            onChatClick = { notification ->
                val currentUserEmail = viewModel.currentUserEmail.trim().lowercase()
                if (currentUserEmail.isEmpty()) {
                    // Without a session email the current user cannot be excluded from the
                    // candidate addresses, so chat is not opened.
                    Toast.makeText(requireContext(), "Error: Sesión de usuario no detectada", Toast.LENGTH_SHORT).show()
                    // Leaves only this click lambda, not onViewCreated.
                    return@NotificationAdapter
                }

                // 1. Intentar obtener el email por campo directo
                var targetEmail = notification.supplierEmail.trim()
                
                // 2. Si el target es el mismo que el actual o está vacío, buscar en otros campos
                if (targetEmail.isEmpty() || targetEmail.lowercase() == currentUserEmail) {
                    targetEmail = when {
                        notification.email.trim().isNotEmpty() && notification.email.trim().lowercase() != currentUserEmail -> notification.email.trim()
                        notification.creatorEmail.trim().isNotEmpty() && notification.creatorEmail.trim().lowercase() != currentUserEmail -> notification.creatorEmail.trim()
                        else -> {
                            notification.involvedEmails
                                .map { it.trim() }
                                .firstOrNull { it.lowercase() != currentUserEmail && it.isNotEmpty() } ?: ""
                        }
                    }
                }

                if (targetEmail.isNotEmpty()) {
                    val intent = Intent(requireContext(), ChatActivity::class.java)
                    intent.putExtra("targetEmail", targetEmail)
                    // An empty gift name is sent as "Regalo".
                    intent.putExtra("giftName", notification.giftName.takeIf { it.isNotEmpty() } ?: "Regalo")
                    intent.putExtra("eventId", notification.eventId)
                    startActivity(intent)
                } else {
                    // Reached when every candidate field is empty or equals the current user.
                    Toast.makeText(requireContext(), "Esta notificación antigua no tiene email de contacto", Toast.LENGTH_SHORT).show()
                }
            },
            onMarkReadToggle = { notification, isChecked ->
                if (isChecked && notification.status != "read") {
                    // Checking an unread row leaves the final choice to the dialog, while
                    // unchecking a read row marks it unread immediately. Any other combination
                    // does nothing.
                    showProposalActionDialog(notification)
                } else if (!isChecked && notification.status == "read") {
                    viewModel.markNotificationAsUnread(notification.id)
                }
            },
            onSaveClick = { notification ->
                viewModel.saveProposalAsQuotation(notification)
            }
        )
        
        binding.rvNotifications.layoutManager = LinearLayoutManager(requireContext())
        binding.rvNotifications.adapter = adapter

        // Bound to the view lifecycle so updates stop before the binding is cleared.
        viewModel.providerNotifications.observe(viewLifecycleOwner) { notifications ->
            adapter.submitList(notifications)
            // A null list also shows the empty state.
            binding.emptyState.visibility = if (notifications.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun onNotificationClick(notification: EventNotification) {
        // A null or empty URL makes the click a no-op.
        val pdfUrl = notification.pdfUrl
        if (!pdfUrl.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(pdfUrl), "application/pdf")
                // Keeps the viewer out of the back stack once the user leaves it.
                flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            }
            try {
                startActivity(intent)
            } catch (e: Exception) {
                // Retries without the PDF MIME type, letting any app that handles the URL open it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)))
            }
        }
    }

    /**
     * Deletion takes a second confirmation because it removes the proposal and its PDF for good.
     * Both cancel buttons call notifyDataSetChanged so the row's checkbox goes back to the stored
     * status.
     */
    private fun showProposalActionDialog(notification: EventNotification) {
        // Not cancelable, so the first dialog closes only through one of its three buttons.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Propuesta de ${notification.supplierName}")
            .setMessage("Has revisado esta propuesta. ¿Qué deseas hacer?")
            .setPositiveButton("Eliminar") { _, _ ->
                // Segundo paso: confirmación de eliminación destructiva
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle("¡Atención!")
                    .setMessage("Esta acción eliminará definitivamente la propuesta y su PDF de la base de datos. No se podrá recuperar. ¿Estás seguro?")
                    .setPositiveButton("Sí, eliminar") { _, _ ->
                        viewModel.deleteNotification(notification)
                    }
                    .setNegativeButton("No, cancelar") { _, _ ->
                        binding.rvNotifications.adapter?.notifyDataSetChanged()
                    }
                    .show()
            }
            .setNeutralButton("Solo marcar leído") { _, _ ->
                viewModel.markNotificationAsRead(notification.id)
            }
            .setNegativeButton("Cancelar") { _, _ ->
                binding.rvNotifications.adapter?.notifyDataSetChanged()
            }
            .setCancelable(false)
            .show()
    }

    private fun openWhatsApp(phone: String, message: String) {
        try {
            // The message is URL-encoded so spaces and ampersands stay inside the text parameter,
            // while the phone is inserted as given.
            val url = "https://api.whatsapp.com/send?phone=$phone&text=${Uri.encode(message)}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            // Every failure to start the activity is reported as WhatsApp not being installed.
            Toast.makeText(requireContext(), "WhatsApp no instalado", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view tree reference, since the fragment can outlive its view.
        _binding = null
    }
}
