/*
 * Shows service providers loaded from the Firestore "providers" collection and narrows them by
 * search text, a category chip, and a province or district choice. onViewCreated sets up the list
 * and listeners, asks for location permission, then fetches. After the documents are mapped, a
 * device location, when one is available, gives each provider a distance and sorts nearest first;
 * finalizeFetch then builds the chips and runs applyFilters. allProviders holds the full set, and
 * filteredProviders is rebuilt from it on each filter change and passed to the adapter. Async
 * callbacks check _binding and stop once the view is gone.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.gallevik.geoloc.GeoUtils
import com.gallevik.geoloc.LocationHandler
import com.gallevik.myfest.adapter.ProviderAdapter
import com.gallevik.myfest.databinding.FragmentStoresBinding
import com.gallevik.myfest.models.Provider
import com.google.android.material.chip.Chip
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Locale

class StoresFragment : Fragment() {

    private var _binding: FragmentStoresBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding, which is why
     * async callbacks test _binding instead.
     */
    private val binding get() = _binding!!

    private val db = FirebaseFirestore.getInstance()
    private lateinit var adapter: ProviderAdapter
    /**
     * Full fetched set, replaced as a whole by fetchProviders; filtering reads it but never
     * changes it.
     */
    private var allProviders: MutableList<Provider> = mutableListOf()
    private var filteredProviders: MutableList<Provider> = mutableListOf()

    /**
     * A null selection means no restriction on that field.
     */
    private var selectedCategory: String? = null
    private var selectedProvince: String? = null
    private var selectedDistrict: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStoresBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupListeners()
        // The permission request does not block; fetchProviders starts right away without waiting
        // for the user's answer.
        LocationHandler(requireActivity()).run { if (!hasLocationPermission()) requestLocationPermission() }
        fetchProviders()
    }

    private fun setupRecyclerView() {
        // Starts with the empty filteredProviders; later lists arrive through updateList in
        // applyFilters.
        adapter = ProviderAdapter(
            filteredProviders,
            onContactClick = { provider -> contactProvider(provider) },
            onDetailsClick = { provider -> showProviderDetails(provider) }
        )
        binding.rvProviders.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@StoresFragment.adapter
        }
    }

    private fun setupListeners() {
        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit re-filters all of allProviders in memory, with no delay between
            // keystrokes.
            override fun afterTextChanged(s: Editable?) {
                applyFilters()
            }
        })

        binding.btnFilter.setOnClickListener {
            showFilterDialog()
        }
    }

    private fun fetchProviders() {
        if (_binding == null) return
        
        binding.progressBar.visibility = View.VISIBLE
        
        db.collection("providers")
            .get()
            .addOnSuccessListener { result ->
                if (_binding == null) return@addOnSuccessListener
                
                val list = mutableListOf<Provider>()
                // A document that fails to map is logged and skipped, so one bad record does not
                // lose the rest.
                for (document in result) {
                    try {
                        val provider = document.toObject(Provider::class.java)
                        list.add(provider)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                
                // All three branches end in finalizeFetch: sorted by distance when a location
                // arrives, and kept in Firestore order when the location is null, the lookup fails
                // or the fragment has no context.
                context?.let { ctx ->
                    GeoUtils.getCurrentLocation(ctx).addOnSuccessListener { myLoc ->
                        if (_binding == null) return@addOnSuccessListener
                        
                        if (myLoc != null) {
                            val listWithDistance = list.map { provider ->
                                val dist = GeoUtils.calculateDistance(
                                    myLoc.latitude, myLoc.longitude,
                                    provider.latitude, provider.longitude
                                )
                                // copy builds new Provider objects with the distance set, leaving
                                // the mapped list unchanged.
                                provider.copy(distanceKm = dist)
                            }
                            allProviders = listWithDistance.sortedBy { it.distanceKm }.toMutableList()
                        } else {
                            allProviders = list
                        }
                        finalizeFetch()
                    }.addOnFailureListener {
                        if (_binding == null) return@addOnFailureListener
                        allProviders = list
                        finalizeFetch()
                    }
                } ?: run {
                    allProviders = list
                    finalizeFetch()
                }
            }
            .addOnFailureListener { exception ->
                if (_binding == null) return@addOnFailureListener
                // On failure allProviders keeps whatever it held before, and neither chips nor
                // filters are rebuilt.
                Toast.makeText(requireContext(), "Error al cargar tiendas", Toast.LENGTH_SHORT).show()
                binding.progressBar.visibility = View.GONE
            }
    }

    private fun finalizeFetch() {
        setupCategoryChips()
        applyFilters()
        binding.progressBar.visibility = View.GONE
    }

    private fun setupCategoryChips() {
        // Null category lists count as empty; for example, providers with ["Música","Comida"] and
        // ["Comida"] give the chips "Comida" and "Música" in that order.
        val categories = allProviders.flatMap { it.categories ?: emptyList() }.distinct().sorted()
        
        // Clearing first keeps a repeated fetch from stacking duplicate chips.
        binding.chipGroupCategories.removeAllViews()
        
        val allChip = Chip(requireContext()).apply {
            text = "Todas"
            isCheckable = true
            // Tied to the current selectedCategory so a rebuilt chip group keeps the earlier
            // choice checked.
            isChecked = selectedCategory == null
            // Only checking a chip changes the filter; unchecking does nothing here.
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedCategory = null
                    applyFilters()
                }
            }
        }
        binding.chipGroupCategories.addView(allChip)

        categories.forEach { cat ->
            val chip = Chip(requireContext()).apply {
                text = cat
                isCheckable = true
                isChecked = selectedCategory == cat
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        selectedCategory = cat
                        applyFilters()
                    }
                }
            }
            binding.chipGroupCategories.addView(chip)
        }
    }

    private fun applyFilters() {
        // An empty query matches every provider because contains("") is true.
        val query = binding.etSearch.text.toString().lowercase(Locale.getDefault())
        val cat = selectedCategory
        val prov = selectedProvince
        val dist = selectedDistrict

        val result = allProviders.filter { provider ->
            val matchesQuery = provider.name.lowercase(Locale.getDefault()).contains(query) || 
                             provider.description.lowercase(Locale.getDefault()).contains(query)
            
            // A provider with null categories passes only when no category is selected.
            val matchesCategory = cat == null || (provider.categories?.contains(cat) == true)
            val matchesProvince = prov == null || provider.province == prov
            val matchesDistrict = dist == null || provider.district == dist

            matchesQuery && matchesCategory && matchesProvince && matchesDistrict
        }

        // A new list is built on each call and handed over through updateList, so the adapter's
        // starting list is not what it shows afterward.
        filteredProviders = result.toMutableList()
        adapter.updateList(filteredProviders)
        
        binding.tvEmptyState.visibility = if (filteredProviders.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showFilterDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_filter_providers, null)
        
        val spProvince = dialogView.findViewById<Spinner>(R.id.spProvince)
        val spDistrict = dialogView.findViewById<Spinner>(R.id.spDistrict)

        val provinces = mutableListOf("Todas")
        provinces.addAll(allProviders.map { it.province }.distinct().sorted())
        
        val districts = mutableListOf("Todos")
        districts.addAll(allProviders.map { it.district }.distinct().sorted())

        spProvince.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, provinces)
        spDistrict.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, districts)

        AlertDialog.Builder(requireContext())
            .setTitle("Filtrar por ubicación")
            .setView(dialogView)
            .setPositiveButton("Aplicar") { _, _ ->
                val p = spProvince.selectedItem.toString()
                val d = spDistrict.selectedItem.toString()
                
                selectedProvince = if (p == "Todas") null else p
                selectedDistrict = if (d == "Todos") null else d
                
                applyFilters()
            }
            .setNegativeButton("Limpiar") { _, _ ->
                selectedProvince = null
                selectedDistrict = null
                applyFilters()
            }
            .show()
    }

    private fun contactProvider(provider: Provider) {
        val message = "Hola ${provider.name}, vi tu tienda en MyFest y me interesa contratar tus servicios."
        // The message is URL-encoded with Uri.encode, while the phone value is inserted as stored.
        val url = "https://api.whatsapp.com/send?phone=${provider.whatsapp}&text=${Uri.encode(message)}"
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "WhatsApp no instalado", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showProviderDetails(provider: Provider) {
        val bundle = Bundle().apply {
            // The detail screen receives only the id under "providerId", not the Provider object.
            putString("providerId", provider.id)
        }
        findNavController().navigate(R.id.action_StoresFragment_to_BusinessDetailFragment, bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, and pending Firestore or location
        // callbacks then see null and return early.
        _binding = null
    }
}
