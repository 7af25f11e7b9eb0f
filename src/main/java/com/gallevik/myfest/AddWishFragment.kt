/*
 * Collects a wish's description, category, expiry date and up to four images, then passes them to
 * WishViewModel.saveWish and leaves the screen when the save succeeds. The image picker callback
 * appends to selectedImages and redraws the horizontal preview list. The date picker stores its
 * selection in expiryDate. saveWish checks that both text fields are filled and a date was chosen,
 * then locks the save button until the view model reports back.
 */
package com.gallevik.myfest

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.gallevik.myfest.databinding.FragmentAddWishBinding
import com.gallevik.myfest.viewmodel.WishViewModel
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AddWishFragment : Fragment() {
    private var _binding: FragmentAddWishBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    private val viewModel: WishViewModel by viewModels()
    private val selectedImages = mutableListOf<Uri>()
    /**
     * Zero means no date has been picked yet, and saveWish rejects zero.
     */
    private var expiryDate: Long = 0

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, which
     * the Activity Result API requires.
     */
    private val pickImagesLauncher = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.size + selectedImages.size > 4) {
            Toast.makeText(requireContext(), "Máximo 4 fotos permitidas", Toast.LENGTH_SHORT).show()
            // With 3 images already chosen and 3 picked, the total of 6 exceeds 4, so remaining is
            // 1 and only the first new URI is kept.
            val remaining = 4 - selectedImages.size
            if (remaining > 0) {
                selectedImages.addAll(uris.take(remaining))
            }
        } else {
            selectedImages.addAll(uris)
        }
        updateImagesUI()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddWishBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.etExpiryDate.setOnClickListener { showDatePicker() }
        binding.btnAddImage.setOnClickListener { pickImagesLauncher.launch("image/*") }
        binding.btnSaveWish.setOnClickListener { saveWish() }

        // Configuración de la previsualización de imágenes
        binding.rvSelectedImages.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            requireContext(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
        )
    }

    private fun updateImagesUI() {
        // Convertimos las URIs a String temporalmente para la vista previa
        val stringUris = selectedImages.map { it.toString() }
        // A new adapter is built on every change instead of updating the existing one.
        val adapter = com.gallevik.myfest.adapter.WishAdapter.WishImagePreviewAdapter(stringUris)
        binding.rvSelectedImages.adapter = adapter
        
        // Hiding the button at four images stops the picker from being reopened.
        if (selectedImages.size >= 4) {
            binding.btnAddImage.visibility = View.GONE
        } else {
            binding.btnAddImage.visibility = View.VISIBLE
        }
    }

    private fun showDatePicker() {
        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText("¿Cuándo vence tu deseo?")
            .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            .build()

        datePicker.addOnPositiveButtonClickListener { selection ->
            expiryDate = selection
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") } // la selección es la medianoche UTC del día
            binding.etExpiryDate.setText(sdf.format(Date(selection)))
        }
        datePicker.show(parentFragmentManager, "DATE_PICKER")
    }

    private fun saveWish() {
        val description = binding.etWishDescription.text.toString().trim()
        val category = binding.etWishCategory.text.toString().trim()

        // Trimming first means fields that contain only spaces count as empty.
        if (description.isEmpty() || category.isEmpty() || expiryDate == 0L) {
            Toast.makeText(requireContext(), "Por favor completa todos los campos", Toast.LENGTH_SHORT).show()
            return
        }

        // Disabled so that a second tap cannot start another publish while the first is pending.
        binding.btnSaveWish.isEnabled = false
        Toast.makeText(requireContext(), "Publicando deseo...", Toast.LENGTH_SHORT).show()

        viewModel.saveWish(description, category, expiryDate, selectedImages) { success ->
            if (success) {
                Toast.makeText(requireContext(), "Deseo publicado correctamente", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            } else {
                // Re-enabled only on failure; on success the screen is popped instead.
                binding.btnSaveWish.isEnabled = true
                Toast.makeText(requireContext(), "Error al publicar deseo", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold on to the destroyed view hierarchy.
        _binding = null
    }
}
