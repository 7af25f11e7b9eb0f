/*
 * Lets the signed-in user view and edit their own business profile. When the view is created, the
 * business id is built from the auth uid and the repository listener is started. Each non-null
 * snapshot is cached in currentBusinessInfo and copied into the edit fields and images. Saving
 * builds a new BusinessInfo from the edit fields and copies every field without an edit box from
 * that cache, then shows the outcome in a toast. The accordion headers show and hide the form
 * sections, and onDestroyView stops the listener before dropping the binding.
 */
package com.gallevik.myfest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import coil.load
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.gallevik.business.BusinessInfo
import com.gallevik.business.BusinessRepository
import com.gallevik.myfest.databinding.FragmentMyBusinessBinding
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration

class MyBusinessFragment : Fragment() {

    private var _binding: FragmentMyBusinessBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so any callback that touches the
     * UI must stop before the view is destroyed.
     */
    private val binding get() = _binding!!
    
    private val businessRepository = BusinessRepository()
    private val auth = FirebaseAuth.getInstance()
    
    private var currentBusinessId: String? = null
    private var currentBusinessInfo: BusinessInfo? = null
    /**
     * Kept so onDestroyView can remove the subscription.
     */
    private var businessListener: ListenerRegistration? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyBusinessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val user = auth.currentUser
        val uid = user?.uid

        if (uid != null) {
            // For uid "abc" this gives "myFest-abc". saveBusinessInfo builds the same id, so saves
            // go to the document being listened to.
            currentBusinessId = "myFest-$uid"
            listenToBusinessInfo(currentBusinessId!!)
        } else {
            Toast.makeText(requireContext(), "No has iniciado sesión", Toast.LENGTH_SHORT).show()
            // setupListeners still runs after this. With currentBusinessId left null, the header
            // click does nothing.
            findNavController().popBackStack()
        }

        setupListeners()
    }

    private fun setupListeners() {
        // Navegar a BusinessDetailFragment pasando el businessId como argumento
        binding.headerPreview.setOnClickListener {
            // Passes the id under the "providerId" key, and only once an id exists.
            currentBusinessId?.let { id ->
                val args = Bundle().apply {
                    putString("providerId", id)
                }
                findNavController().navigate(R.id.action_MyBusinessFragment_to_BusinessDetailFragment, args)
            }
        }

        binding.btnSaveBusiness.setOnClickListener {
            saveBusinessInfo()
        }

        setupAccordion()
    }

    private fun setupAccordion() {
        binding.headerIdentity.setOnClickListener { toggleVisibility(binding.contentIdentity) }
        binding.headerLocation.setOnClickListener { toggleVisibility(binding.contentLocation) }
        binding.headerContact.setOnClickListener { toggleVisibility(binding.contentContact) }
        binding.headerProducts.setOnClickListener { toggleVisibility(binding.contentProducts) }
        binding.headerFeatured.setOnClickListener { toggleVisibility(binding.contentFeatured) }
        binding.headerPromos.setOnClickListener { toggleVisibility(binding.contentPromos) }
        binding.headerDetails.setOnClickListener { toggleVisibility(binding.contentDetails) }
    }

    private fun toggleVisibility(view: View) {
        // Both GONE and INVISIBLE become VISIBLE, and only VISIBLE becomes GONE.
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun listenToBusinessInfo(businessId: String) {
        businessListener = businessRepository.listenToBusinessInfo(businessId) { info ->
            info?.let {
                // Cached so a save keeps the fields that have no edit box.
                currentBusinessInfo = it
                updateUi(it)
            }
        }
    }

    private fun updateUi(info: BusinessInfo) {
        // Every incoming snapshot overwrites the edit fields, which replaces any unsaved typing.
        binding.etBusinessName.setText(info.name)
        binding.etSlogan.setText(info.slogan)
        binding.etProvince.setText(info.province)
        binding.etDistrict.setText(info.district)
        binding.etAddress.setText(info.address)
        binding.etWhatsapp.setText(info.whatsapp)
        binding.etPhone.setText(info.phone)
        binding.etWebsite.setText(info.website)
        binding.etDescription.setText(info.description)
        binding.etAchievements.setText(info.achievements)

        // An empty URL skips loading, so the view keeps whatever it already shows.
        if (info.logoUrl.isNotEmpty()) {
            binding.ivBusinessLogo.load(info.logoUrl) {
                crossfade(true)
                placeholder(R.mipmap.ic_launcher)
                transformations(CircleCropTransformation())
            }
        }

        if (info.headerUrl.isNotEmpty()) {
            binding.ivBusinessHeader.load(info.headerUrl) {
                crossfade(true)
                placeholder(R.drawable.bg_search_white)
                transformations(RoundedCornersTransformation(8f))
            }
        }
    }

    private fun saveBusinessInfo() {
        val user = auth.currentUser ?: return
        val uid = user.uid ?: return
        // If no snapshot has arrived yet, the fields that are not edited fall back to empty
        // strings, empty lists, 0.0 coordinates and a null createdAt, and the save writes those
        // defaults.
        val updatedInfo = BusinessInfo(
            id = "myFest-$uid",
            uid = uid,
            name = binding.etBusinessName.text.toString(),
            slogan = binding.etSlogan.text.toString(),
            province = binding.etProvince.text.toString(),
            district = binding.etDistrict.text.toString(),
            address = binding.etAddress.text.toString(),
            whatsapp = binding.etWhatsapp.text.toString(),
            phone = binding.etPhone.text.toString(),
            email = currentBusinessInfo?.email ?: "",
            website = binding.etWebsite.text.toString(),
            description = binding.etDescription.text.toString(),
            achievements = binding.etAchievements.text.toString(),
            categories = currentBusinessInfo?.categories ?: emptyList(),
            logoUrl = currentBusinessInfo?.logoUrl ?: "",
            headerUrl = currentBusinessInfo?.headerUrl ?: "",
            imageUrls = currentBusinessInfo?.imageUrls ?: emptyList(),
            latitude = currentBusinessInfo?.latitude ?: 0.0,
            longitude = currentBusinessInfo?.longitude ?: 0.0,
            products = currentBusinessInfo?.products ?: emptyList(),
            promotions = currentBusinessInfo?.promotions ?: emptyList(),
            featured = currentBusinessInfo?.featured ?: emptyList(),
            createdAt = currentBusinessInfo?.createdAt
        )
        
        businessRepository.updateBusinessInfo(updatedInfo, {
            // The callback may arrive after the fragment has detached. context is then null, and
            // the toast is skipped.
            context?.let { Toast.makeText(it, "Cambios guardados", Toast.LENGTH_SHORT).show() }
        }, {
            context?.let { Toast.makeText(it, "Error al guardar", Toast.LENGTH_SHORT).show() }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener before the binding is cleared keeps updateUi from reading a null
        // binding.
        businessListener?.remove()
        _binding = null
    }
}
