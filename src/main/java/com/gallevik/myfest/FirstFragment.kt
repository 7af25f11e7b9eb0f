/*
 * Home screen of the app. Each card or row sends the user to another destination through the
 * navigation controller, and a join dialog looks up an event by code before opening its gift list
 * in guest mode. State comes from an EventViewModel shared with the host activity. Its
 * notification list toggles an unread badge, and its proposal alert shows a bubble with PDF and
 * chat actions. The binding exists only between onCreateView and onDestroyView, so all view work
 * must stay inside that window.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.gallevik.chaty.ChatActivity
import com.gallevik.myfest.databinding.DialogJoinEventBinding
import com.gallevik.myfest.databinding.FragmentFirstBinding
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class FirstFragment : Fragment() {

    private var _binding: FragmentFirstBinding? = null
    /**
     * Throws if used outside the onCreateView to onDestroyView window, when _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so the same instance is seen by the hosting activity and by its
     * other fragments.
     */
    private val viewModel: EventViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFirstBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cardCreateEvent.setOnClickListener { findNavController().navigate(R.id.action_FirstFragment_to_EventDetailsFragment) }
        binding.cardJoinEvent.setOnClickListener { showJoinDialog() }
        binding.cardMyEvents.setOnClickListener { findNavController().navigate(R.id.MyEventsFragment) }
        binding.llDeseos.setOnClickListener { findNavController().navigate(R.id.action_FirstFragment_to_WishListFragment) }
        binding.llPromociones.setOnClickListener { findNavController().navigate(R.id.action_FirstFragment_to_PromotionsFragment) }
        binding.llTiendas.setOnClickListener { findNavController().navigate(R.id.action_FirstFragment_to_StoresFragment) }
        binding.llProveedores.setOnClickListener { findNavController().navigate(R.id.action_FirstFragment_to_StoresFragment) }
        binding.llInvitados.setOnClickListener { findNavController().navigate(R.id.MyEventsFragment) }
        binding.notificationBadge.setOnClickListener { findNavController().navigate(R.id.NotificationListFragment) }

        // The badge shows while at least one notification has a status other than "read". An empty
        // list hides it.
        viewModel.providerNotifications.observe(viewLifecycleOwner) { notifications ->
            binding.notificationBadge.visibility = if (notifications.any { it.status != "read" }) View.VISIBLE else View.GONE
        }

        // A null alert hides the bubble. A non-null alert rebinds both buttons, so they act on the
        // latest alert's data.
        viewModel.proposalAlert.observe(viewLifecycleOwner) { notification ->
            binding.bubbleNotification.visibility = if (notification != null) View.VISIBLE else View.GONE
            if (notification == null) return@observe
            binding.btnBubblePdf.setOnClickListener {
                // Without a PDF link nothing is opened, but the alert is still cleared.
                notification.pdfUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                viewModel.clearProposalAlert()
            }
            binding.btnBubbleChat.setOnClickListener {
                // The chat screen receives the supplier email, gift name and event id under these
                // extra keys. It must read them under the same names.
                startActivity(Intent(requireContext(), ChatActivity::class.java)
                    .putExtra("targetEmail", notification.supplierEmail)
                    .putExtra("giftName", notification.giftName)
                    .putExtra("eventId", notification.eventId))
                viewModel.clearProposalAlert()
            }
        }
    }

    private fun showJoinDialog() {
        val dialogBinding = DialogJoinEventBinding.inflate(layoutInflater)
        dialogBinding.etGuestName.setText(viewModel.currentUserName)
        dialogBinding.etGuestPhone.setText(viewModel.currentUserPhone)
        // Both buttons get null listeners here. The positive button's real handler is attached
        // after show(), because getButton has no button to return before the dialog is shown.
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle("Unirse a un evento")
            .setView(dialogBinding.root)
            .setPositiveButton("Unirse", null)
            .setNegativeButton("Cancelar", null)
            .show()
        // Replacing the positive button's click listener removes the dialog's built-in
        // dismiss-on-click. The dialog stays open until dismiss() is called for a found event.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val code = dialogBinding.etEventCode.text.toString().trim()
            // An empty or whitespace-only code sets a field error and keeps the dialog open.
            if (code.isEmpty()) {
                dialogBinding.etEventCode.error = "Ingresa el código del evento"
                return@setOnClickListener
            }
            val name = dialogBinding.etGuestName.text.toString().trim()
            val phone = dialogBinding.etGuestPhone.text.toString().trim()
            // The lookup runs asynchronously with the name and phone read at click time. When no
            // event matches, a toast appears and the dialog stays open for another try.
            viewModel.fetchEventFromCloud(code) { event ->
                if (event == null) {
                    Toast.makeText(requireContext(), "No se encontró ningún evento con ese código", Toast.LENGTH_SHORT).show()
                    return@fetchEventFromCloud
                }
                dialog.dismiss()
                // On a match, the user is recorded against the code returned with the event. The
                // gift list then opens in guest mode, with the guest's details passed as
                // arguments.
                viewModel.registerUserInvolvement(event.code, name, phone)
                findNavController().navigate(R.id.action_FirstFragment_to_GiftListFragment, bundleOf(
                    "eventName" to event.name,
                    "eventCode" to event.code,
                    "isGuestMode" to true,
                    "guestName" to name,
                    "guestPhone" to phone,
                    "guestEmail" to viewModel.currentUserEmail
                ))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view tree be freed while the fragment itself may live
        // on, for example on the back stack.
        _binding = null
    }
}
