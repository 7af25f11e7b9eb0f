/*
 * Shows one provider's public profile, kept live by a repository listener, and lets the user
 * contact the provider through WhatsApp or the phone dialer. The provider id comes from the
 * fragment arguments, and without it the screen closes at once. Each business snapshot is stored
 * in currentBusinessInfo and pushed into the header, chips and achievements. updateList then turns
 * it into Promotion rows for the adapter, using promotions or products according to the flag the
 * two tabs set. The listener is registered in onViewCreated and removed in onDestroyView, so its
 * lifetime matches the view binding's.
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
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import coil.transform.CircleCropTransformation
import com.gallevik.business.BusinessInfo
import com.gallevik.business.BusinessRepository
import com.gallevik.myfest.adapter.PromotionAdapter
import com.gallevik.myfest.databinding.FragmentBusinessDetailBinding
import com.gallevik.myfest.models.Promotion
import com.google.android.material.chip.Chip
import com.google.firebase.firestore.ListenerRegistration

class BusinessDetailFragment : Fragment() {

    private var _binding: FragmentBusinessDetailBinding? = null
    /**
     * Non-null access to the binding, valid only between onCreateView and onDestroyView; outside
     * that window it throws NullPointerException.
     */
    private val binding get() = _binding!!
    
    private val businessRepository = BusinessRepository()
    private var providerId: String? = null
    /**
     * Latest snapshot from the listener. It stays null until the first non-null info arrives, and
     * until then the contact buttons and the list do nothing.
     */
    private var currentBusinessInfo: BusinessInfo? = null
    private lateinit var adapter: PromotionAdapter
    /**
     * True shows promotions and false shows products; updateList reads it on every rebuild.
     */
    private var isShowingPromotions = true

    /**
     * Kept so that onDestroyView can detach the listener.
     */
    private var businessListener: ListenerRegistration? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBusinessDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        providerId = arguments?.getString("providerId")

        setupRecyclerView()
        setupListeners()
        
        // A missing id cannot be recovered here, so the user is told and navigated back rather
        // than left on an empty profile.
        if (providerId != null) {
            listenToBusinessInfo(providerId!!)
        } else {
            Toast.makeText(requireContext(), "Error: Proveedor no encontrado", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
        }
    }

    private fun setupRecyclerView() {
        // Starts empty, and rows arrive through updateList. The order callback passes
        // promo.category as the promo title in the WhatsApp text; updateList fills that field with
        // the promotion title or the product name.
        adapter = PromotionAdapter(
            promotions = mutableListOf(),
            onOrderClick = { promo -> 
                contactProvider(promo.providerName, promo.providerWhatsapp, promo.category) 
            },
            onDetailsClick = { 
                // Sin acción al canjear
            }
        )
        binding.rvProfilePromotions.layoutManager = LinearLayoutManager(requireContext())
        binding.rvProfilePromotions.adapter = adapter
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        binding.btnChat.setOnClickListener {
            currentBusinessInfo?.let {
                // Passing null as the title makes the message ask about the provider's services in
                // general rather than about one promotion.
                contactProvider(it.name, it.whatsapp, null)
            }
        }

        binding.btnCall.setOnClickListener {
            currentBusinessInfo?.let {
                // With no phone the button does nothing. ACTION_DIAL only opens the dialer with
                // the number filled in, so no call permission is involved.
                if (!it.phone.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${it.phone}"))
                    startActivity(intent)
                }
            }
        }

        binding.tabCategories.setOnClickListener {
            updateTabSelection(true)
        }

        binding.tabProducts.setOnClickListener {
            updateTabSelection(false)
        }
    }

    /**
     * Tab clicks before the first snapshot only change the backgrounds. updateList returns early
     * then, and the list is filled once info arrives.
     */
    private fun updateTabSelection(showPromos: Boolean) {
        isShowingPromotions = showPromos
        if (showPromos) {
            binding.tabCategories.setBackgroundResource(R.drawable.bg_tab_selected)
            binding.tabProducts.setBackgroundResource(R.drawable.bg_tab_unselected)
        } else {
            binding.tabCategories.setBackgroundResource(R.drawable.bg_tab_unselected)
            binding.tabProducts.setBackgroundResource(R.drawable.bg_tab_selected)
        }
        updateList()
    }

    private fun listenToBusinessInfo(id: String) {
        // Null snapshots are ignored, so the data shown last stays on screen.
        businessListener = businessRepository.listenToBusinessInfo(id) { info ->
            info?.let { 
                currentBusinessInfo = it
                updateUiWithBusinessInfo(it) 
            }
        }
    }

    private fun updateUiWithBusinessInfo(info: BusinessInfo) {
        binding.tvProfileProviderNameHeader.text = info.name
        binding.tvProfileProviderNameMain.text = info.name
        binding.tvProfileTagline.text = info.slogan
        binding.tvProfileDescription.text = info.description
        // For example, province "P", district "D" and address "A 12" give "P, D - A 12".
        binding.tvProfileLocation.text = "${info.province}, ${info.district} - ${info.address}"

        // Logo (Perfil)
        if (info.logoUrl.isNotEmpty()) {
            binding.ivProviderLogoProfile.load(info.logoUrl) {
                crossfade(true)
                placeholder(R.mipmap.ic_launcher)
                transformations(CircleCropTransformation())
            }
        }

        // Header
        if (info.headerUrl.isNotEmpty()) {
            binding.ivHeaderProfile.load(info.headerUrl) {
                crossfade(true)
                placeholder(R.drawable.gradient_overlay)
            }
        }

        // Categorías como Chips
        binding.cgCategories.removeAllViews()
        // The old chips were cleared just above, so each snapshot rebuilds the group instead of
        // appending duplicates.
        info.categories.forEach { cat ->
            val chip = Chip(requireContext())
            chip.text = cat
            chip.setChipBackgroundColorResource(R.color.bg_main)
            chip.setChipStrokeColorResource(R.color.stroke_light)
            chip.setChipStrokeWidth(1.0f)
            chip.setTextColor(android.graphics.Color.BLACK)
            binding.cgCategories.addView(chip)
        }

        // achievements is a single string shown in the first slot, and the second slot is always
        // hidden.
        if (info.achievements.isNotEmpty()) {
            binding.llAchievements.visibility = View.VISIBLE
            binding.tvAchievement1.text = info.achievements
            binding.achievement2.visibility = View.GONE
        } else {
            binding.llAchievements.visibility = View.GONE
        }

        // Rebuilds the list as well, so changed promotions or products appear on every snapshot.
        updateList()
    }

    private fun updateList() {
        val info = currentBusinessInfo ?: return
        
        val displayItems = mutableListOf<Promotion>()
        if (isShowingPromotions) {
            // Each promotion becomes one row, with its title in category and its description in
            // details. The provider's name, WhatsApp and id are copied onto every row.
            info.promotions.forEach { promo ->
                displayItems.add(Promotion(
                    category = promo.title,
                    details = promo.description,
                    imageUrls = promo.imageUrls,
                    providerName = info.name,
                    providerWhatsapp = info.whatsapp,
                    providerId = info.id
                ))
            }
            // The empty-state text is set for each tab but shown only when the built list is
            // empty.
            binding.tvNoPromotions.text = "Sin promociones vigentes"
        } else {
            // Mostrar productos - Mostrando TODOS
            info.products.forEach { prod ->
                displayItems.add(Promotion(
                    category = prod.name,
                    details = prod.description,
                    imageUrls = prod.imageUrls,
                    providerName = info.name,
                    providerWhatsapp = info.whatsapp,
                    providerId = info.id
                ))
            }
            binding.tvNoPromotions.text = "Sin productos destacados"
        }

        adapter.updateList(displayItems)
        binding.tvNoPromotions.visibility = if (displayItems.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun contactProvider(name: String, whatsapp: String, promoTitle: String?) {
        // For example, name "Ana" with no title gives "Hola Ana, vi tu perfil en MyFest y me
        // interesa contratar tus servicios.", and with title "Combo" the text ends " y me interesa
        // la promoción 'Combo'."
        var message = "Hola $name, vi tu perfil en MyFest"
        promoTitle?.let {
            message += " y me interesa la promoción '$it'."
        } ?: run {
            message += " y me interesa contratar tus servicios."
        }
        
        // Encoding keeps spaces, quotes and accents from breaking the text query parameter.
        val encodedMessage = Uri.encode(message)
        val url = "https://api.whatsapp.com/send?phone=${whatsapp}&text=$encodedMessage"
        // Any failure to start the view intent, such as no app being able to handle it, is
        // reported as WhatsApp not being installed.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "WhatsApp no instalado", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is detached before the binding is dropped, so later snapshots cannot reach
        // a nulled binding.
        businessListener?.remove()
        _binding = null
    }
}
