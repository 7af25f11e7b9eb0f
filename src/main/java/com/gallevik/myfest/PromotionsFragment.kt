/*
 * Shows a searchable, filterable list of promotions built from every document in the Firestore
 * "providers" collection. After the view is created it wires the list and listeners, then loads
 * all providers once. Each provider's promotions are flattened into Promotion rows in
 * allPromotions, category chips are built from them, and applyFilters runs. applyFilters is the
 * single step that combines the search text, the chosen category chip and the province and
 * district picked in the dialog. It then pushes the result to the adapter. Tapping a row either
 * opens a WhatsApp link to the provider or navigates to the provider's detail screen.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallevik.business.BusinessInfo
import com.gallevik.myfest.adapter.PromotionAdapter
import com.gallevik.myfest.databinding.FragmentPromotionsBinding
import com.gallevik.myfest.models.Promotion
import com.google.android.material.chip.Chip
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Locale

class PromotionsFragment : Fragment() {

    private var _binding: FragmentPromotionsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding, which is why the
     * async and filter paths check _binding first.
     */
    private val binding get() = _binding!!

    private val db = FirebaseFirestore.getInstance()
    private lateinit var adapter: PromotionAdapter

    /**
     * Holds the full unfiltered set and is refilled on each successful fetch; filteredPromotions
     * is replaced with a new list on every filter pass.
     */
    private var allPromotions = mutableListOf<Promotion>()
    private var filteredPromotions = mutableListOf<Promotion>()

    /**
     * Null means no restriction. The category comes from the chips, and province and district come
     * from the filter dialog.
     */
    private var selectedCategory: String? = null
    private var selectedProvince: String? = null
    private var selectedDistrict: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPromotionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupListeners()
        fetchPromotions()
    }

    private fun setupRecyclerView() {
        // The adapter starts with the still-empty filteredPromotions; later results reach it only
        // through updateList.
        adapter = PromotionAdapter(filteredPromotions,
            onOrderClick = { promo -> contactProvider(promo) },
            onDetailsClick = { promo -> showPromotionDetails(promo) }
        )
        binding.rvProviders.layoutManager = LinearLayoutManager(requireContext())
        binding.rvProviders.adapter = adapter
    }

    private fun setupListeners() {
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit, so the whole list is re-filtered on each keystroke.
            override fun afterTextChanged(s: Editable?) { applyFilters() }
        })

        binding.btnFilter.setOnClickListener { showFilterDialog() }
    }

    private fun fetchPromotions() {
        if (_binding == null) return
        binding.progressBar.visibility = View.VISIBLE
        
        db.collection("providers").get()
            .addOnSuccessListener { documents ->
                if (_binding == null) return@addOnSuccessListener
                
                // Cleared first so that a repeated fetch does not duplicate rows.
                allPromotions.clear()
                for (doc in documents) {
                    try {
                        // BusinessInfo trae la lista de promociones del proveedor
                        val business = doc.toObject(BusinessInfo::class.java)
                        val safeId = doc.id
                        // The document id is copied into the object so that every derived
                        // Promotion carries the provider's Firestore id.
                        val businessWithId = business.copy(id = safeId)

                        // Mapear cada promoción de BusinessInfo a nuestro modelo Promotion
                        businessWithId.promotions.forEach { p ->
                            allPromotions.add(Promotion(
                                id = "${safeId}_${p.title}",
                                category = p.description,
                                details = p.title,
                                imageUrls = p.imageUrls,
                                providerName = businessWithId.name,
                                providerWhatsapp = businessWithId.whatsapp,
                                providerId = safeId,
                                province = businessWithId.province,
                                district = businessWithId.district
                            ))
                        }
                    } catch (e: Exception) {
                        // A document that fails to convert is skipped, and the remaining providers
                        // still load.
                        Log.e("Promotions", "Error parsing provider: ${e.message}")
                    }
                }
                
                // The bar is hidden before applyFilters so that the empty-state check there sees
                // loading as finished.
                binding.progressBar.visibility = View.GONE
                setupCategoryChips()
                applyFilters()
            }
            .addOnFailureListener { e ->
                if (_binding == null) return@addOnFailureListener
                Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_LONG).show()
                binding.progressBar.visibility = View.GONE
            }
    }

    private fun setupCategoryChips() {
        if (_binding == null) return
        // Blank categories get no chip, so promotions without a category appear only under
        // "Todas".
        val categories = allPromotions.map { it.category }
            .filter { it.isNotEmpty() }
            .distinct()
            .sorted()

        // Old chips are removed so that a refetch does not stack duplicates.
        binding.chipGroupCategories.removeAllViews()
        
        val chipAll = Chip(requireContext()).apply {
            text = "Todas"
            isCheckable = true
            // The checked state is restored from selectedCategory, which keeps the current choice
            // across rebuilds.
            isChecked = selectedCategory == null
            // Only becoming checked acts; unchecking a chip leaves selectedCategory unchanged.
            setOnCheckedChangeListener { _, isChecked -> if (isChecked) { selectedCategory = null; applyFilters() } }
        }
        binding.chipGroupCategories.addView(chipAll)

        categories.forEach { cat ->
            val chip = Chip(requireContext()).apply {
                text = cat
                isCheckable = true
                isChecked = selectedCategory == cat
                setOnCheckedChangeListener { _, isChecked -> if (isChecked) { selectedCategory = cat; applyFilters() } }
            }
            binding.chipGroupCategories.addView(chip)
        }
    }

    private fun applyFilters() {
        if (_binding == null) return
        // An empty query matches everything, since contains("") is always true.
        val query = binding.etSearch.text.toString().lowercase(Locale.getDefault())
        
        val filtered = allPromotions.filter { promo ->
            val matchesQuery = promo.category.lowercase(Locale.getDefault()).contains(query) || 
                             promo.details.lowercase(Locale.getDefault()).contains(query) ||
                             promo.providerName.lowercase(Locale.getDefault()).contains(query)
            
            // The category is compared exactly and case-sensitively, unlike the lowercased search
            // text.
            val matchesCategory = selectedCategory == null || promo.category == selectedCategory
            val matchesProvince = selectedProvince == null || promo.province == selectedProvince
            val matchesDistrict = selectedDistrict == null || promo.district == selectedDistrict

            matchesQuery && matchesCategory && matchesProvince && matchesDistrict
        }

        filteredPromotions = filtered.toMutableList()
        adapter.updateList(filteredPromotions)
        // The empty state shows only when nothing matches and loading has ended. A failed fetch
        // never calls this method, so no empty state appears then.
        binding.tvEmptyState.visibility = if (filteredPromotions.isEmpty() && binding.progressBar.visibility == View.GONE) View.VISIBLE else View.GONE
    }

    private fun showFilterDialog() {
        if (context == null) return
        // The dialog is built fresh each time, so both spinners open at their first entry, not at
        // the current selection. The district list covers all promotions and is not narrowed by
        // the chosen province.
        val dialogView = layoutInflater.inflate(R.layout.dialog_filter_providers, null)
        val spProvince = dialogView.findViewById<Spinner>(R.id.spProvince)
        val spDistrict = dialogView.findViewById<Spinner>(R.id.spDistrict)

        val provinces = mutableListOf("Todas")
        provinces.addAll(allPromotions.map { it.province }.filter { it.isNotEmpty() }.distinct().sorted())
        
        val districts = mutableListOf("Todos")
        districts.addAll(allPromotions.map { it.district }.filter { it.isNotEmpty() }.distinct().sorted())

        spProvince.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, provinces)
        spDistrict.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, districts)

        AlertDialog.Builder(requireContext())
            .setTitle("Filtrar promociones")
            .setView(dialogView)
            .setPositiveButton("Aplicar") { _, _ ->
                val prov = spProvince.selectedItem.toString()
                val dist = spDistrict.selectedItem.toString()
                // The first spinner entries act as "all" and map back to null.
                selectedProvince = if (prov == "Todas") null else prov
                selectedDistrict = if (dist == "Todos") null else dist
                applyFilters()
            }
            .setNegativeButton("Limpiar") { _, _ -> 
                selectedProvince = null
                // "Limpiar" resets only province and district; the category chip and the search
                // text stay.
                selectedDistrict = null
                applyFilters()
            }
            .show()
    }

    private fun contactProvider(promo: Promotion) {
        // The category here is the promotion's description, because of the mapping in
        // fetchPromotions.
        val message = "Hola ${promo.providerName}, me interesa la promoción de '${promo.category}' que vi en MyFest."
        // The phone number is inserted as stored, while the message is URI-encoded so that spaces
        // and quotes survive in the query string.
        val url = "https://api.whatsapp.com/send?phone=${promo.providerWhatsapp}&text=${Uri.encode(message)}"
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // If no app can handle the link, startActivity throws, and the catch shows a toast
            // instead of crashing.
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "WhatsApp no instalado", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showPromotionDetails(promo: Promotion) {
        // Navegar al perfil del proveedor
        val bundle = Bundle().apply {
            // Passes the provider's Firestore document id, the same value set through copy in
            // fetchPromotions.
            putString("providerId", promo.providerId)
        }
        findNavController().navigate(R.id.action_PromotionsFragment_to_BusinessDetailFragment, bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, pending Firestore callbacks find _binding null and return without touching
        // views.
        _binding = null
    }
}
