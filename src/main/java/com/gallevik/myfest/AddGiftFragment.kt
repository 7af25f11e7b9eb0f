/*
 * Provides a form screen for adding a gift to an event or editing an existing one, with an
 * optional photo and a barcode scan that prefills the name. A picked or captured image goes
 * through handleImageSelected, which runs the top-level helpers below on the IO dispatcher to
 * downsample, EXIF-rotate, cap at 1080 px and re-encode it as a WebP file; the resulting file URI
 * is kept in selectedImageUri. On save, that local image is uploaded to Firebase Storage and the
 * download URL is put in the gift, or the local URI is stored when the upload fails. The gift then
 * goes to the shared EventViewModel as an add or an update, depending on the isEditing argument,
 * and the fragment navigates away. In edit mode loadGiftData fills the form and originalGift, so
 * saving starts from the stored gift and keeps its id and image.
 */
package com.gallevik.myfest

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.load
import coil.transform.RoundedCornersTransformation
import com.gallevik.myfest.databinding.FragmentAddGiftBinding
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.firebase.storage.FirebaseStorage
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class AddGiftFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws outside that window, so view work in coroutines runs in viewLifecycleOwner's scope.
     */
    private var _binding: FragmentAddGiftBinding? = null
    private val binding get() = _binding!!
    private val viewModel: EventViewModel by activityViewModels()

    /**
     * Target the camera writes into; set by launchCamera before launching and read back when the
     * TakePicture result arrives.
     */
    private var photoUri: Uri? = null
    /**
     * Image the next save will upload: the optimized file, the raw picked URI when optimization
     * failed, or a non-http path restored in edit mode.
     */
    private var selectedImageUri: Uri? = null
    
    // Modo edición
    private var isEditing = false
    private var editingGiftId: String? = null
    /**
     * The stored gift being edited, set by loadGiftData; null when adding, and also when no gift
     * with editingGiftId exists in the event.
     */
    private var originalGift: Gift? = null

    // --- LAUNCHERS ---
    private val requestCameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) launchCamera() else Toast.makeText(requireContext(), "Permiso de cámara denegado", Toast.LENGTH_SHORT).show()
    }

    /**
     * Launchers are registered as property initializers because registration must happen while the
     * fragment is being created. GetContent returns null when the user backs out, and then nothing
     * changes.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { handleImageSelected(it) }
    }

    /**
     * TakePicture reports only success; the image itself is in the file behind photoUri, which is
     * then processed like a gallery pick.
     */
    private val takePhotoLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) photoUri?.let { handleImageSelected(it) }
    }

    /**
     * contents is null when the scan is cancelled. On success the name is prefilled from the
     * scanned code and the price from a fixed string resource.
     */
    private val barcodeLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
            binding.tilProductName.editText?.setText("Producto ${result.contents}")
            binding.tilPrice.editText?.setText(getString(R.string.scanned_price_demo))
            Toast.makeText(requireContext(), "Código escaneado: ${result.contents}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Disables saving while the image is re-encoded, so a save cannot run before selectedImageUri
     * points at the optimized file. If optimization returns null, the original URI is shown and
     * kept instead, without rounded corners or the button relabel.
     */
    private fun handleImageSelected(uri: Uri) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Stops quietly if the fragment no longer has a context.
            val ctx = context ?: return@launch
            
            // Bloqueamos el botón de guardar para evitar que se guarde antes de tiempo
            binding.btnSave.isEnabled = false
            Toast.makeText(ctx, "Optimizando imagen para carga rápida...", Toast.LENGTH_SHORT).show()

            // 1. Optimizar en segundo plano
            val optimizedUri = withContext(Dispatchers.IO) {
                // Decoding and compressing large bitmaps happen off the main thread; the function
                // catches its own errors and returns null.
                processAndOptimizeImage(uri)
            }

            if (optimizedUri != null) {
                selectedImageUri = optimizedUri
                
                // 2. Mostrar en la UI
                binding.cardGiftImage.visibility = View.VISIBLE
                binding.ivGiftPhoto.load(optimizedUri) {
                    crossfade(true)
                    transformations(RoundedCornersTransformation(16f))
                }
                binding.btnAddPhoto.text = getString(R.string.change_photo)
            } else {
                // Fallback simple si falla la optimización
                selectedImageUri = uri
                binding.cardGiftImage.visibility = View.VISIBLE
                binding.ivGiftPhoto.load(uri) { crossfade(true) }
            }
            
            // Reactivamos el botón
            binding.btnSave.isEnabled = true
        }
    }

    /**
     * Sube la imagen optimizada a Firebase Storage.
     * @param uri La ruta local de la imagen.
     * @param folder Carpeta de destino.
     */
    private suspend fun uploadImageToFirebase(uri: Uri, folder: String): String? {
        // Suspends until both the upload task and the download URL lookup finish. Each call stores
        // a new object named with a random UUID, so earlier uploads are not overwritten. Any
        // failure, such as no network, returns null, which saveGift answers by keeping the local
        // URI.
        return try {
            val storage = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.firebasestorage.app")
            val storageRef = storage.reference
            
            // Creamos un nombre aleatorio para la imagen
            val imageRef = storageRef.child("$folder/${UUID.randomUUID()}.webp")
            
            // Subimos el archivo
            imageRef.putFile(uri).await()
            
            // Obtenemos el link de descarga
            imageRef.downloadUrl.await().toString()
        } catch (e: Exception) {
            Log.e("FirebaseStorage", "Error en subida de regalo: ${e.message}")
            null
        }
    }

    private fun selectImageSource() {
        // Index 0 is the camera and 1 the gallery, matching the click handler below.
        val options = arrayOf(getString(R.string.take_photo), getString(R.string.choose_gallery))
        AlertDialog.Builder(requireContext()).setTitle(R.string.select_image_source).setItems(options) { _, which ->
            if (which == 0) checkCameraPermissionAndLaunch() else pickImageLauncher.launch("image/*")
        }.show()
    }

    private fun checkCameraPermissionAndLaunch() {
        // Requests CAMERA only when it is not yet granted; the permission launcher then calls
        // launchCamera on approval.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) launchCamera()
        else requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun launchCamera() {
        val photoFile = createImageFile()
        // The authority must match a FileProvider declared for the app, or getUriForFile throws;
        // the content URI lets the camera app write into this app's own file.
        photoUri = FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.fileprovider", photoFile)
        takePhotoLauncher.launch(photoUri!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAddGiftBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to placeholder text so the header still renders; eventCode
        // is also the key for every view model call.
        val eventCode = arguments?.getString("eventCode") ?: "------"
        val eventName = arguments?.getString("eventName") ?: getString(R.string.app_name)
        
        // Comprobar si estamos en modo edición
        isEditing = arguments?.getBoolean("isEditing", false) ?: false
        editingGiftId = arguments?.getString("giftId")
        
        binding.tvEventName.text = eventName
        binding.tvEventCode.text = getString(R.string.event_code_label, eventCode)

        // Si estamos editando, cambiar el título y cargar los datos
        if (isEditing && editingGiftId != null) {
            // Edit mode needs both the flag and a gift id before the form is filled.
            binding.tvTitle.text = getString(R.string.title_edit_gift)
            loadGiftData(eventCode, editingGiftId!!)
        }

        binding.btnAddPhoto.setOnClickListener { selectImageSource() }
        binding.btnScanBarcode.setOnClickListener {
            // Beep is on and the prompt comes from resources; other scanner options keep their
            // defaults.
            val options = ScanOptions().apply { setPrompt(getString(R.string.scan_barcode_hint)); setBeepEnabled(true) }
            barcodeLauncher.launch(options)
        }

        binding.btnSave.setOnClickListener {
            saveGift(eventCode, eventName)
        }
    }

    /**
     * Validates the name, resolves the image URL, builds the gift, hands it to the view model and
     * navigates. The save button stays disabled for the whole run so repeated taps cannot save
     * twice; the early return and the normal end both re-enable it.
     */
    private fun saveGift(eventCode: String, eventName: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            binding.btnSave.isEnabled = false // Evitar múltiples clics

            val name = binding.tilProductName.editText?.text.toString()
            // Only an empty name is rejected; a name of only spaces passes.
            if (name.isEmpty()) {
                binding.tilProductName.error = "Nombre obligatorio"
                binding.btnSave.isEnabled = true
                return@launch
            }

            var cloudImageUrl = originalGift?.imageUri // Mantenemos la imagen existente por defecto
            
            // Si hay una nueva imagen local seleccionada
            if (selectedImageUri != null && !selectedImageUri.toString().startsWith("http")) {
                Toast.makeText(requireContext(), "Subiendo a la nube...", Toast.LENGTH_SHORT).show()
                
                // A local path restored in edit mode counts as new here, so a gift saved offline
                // is tried again on each later save. On failure the local URI string is stored
                // instead.
                cloudImageUrl = uploadImageToFirebase(selectedImageUri!!, "gifts")
                
                if (cloudImageUrl == null) {
                    cloudImageUrl = selectedImageUri.toString()
                    Toast.makeText(requireContext(), "Guardado localmente. Se subirá al detectar internet.", Toast.LENGTH_LONG).show()
                }
            }

            // Starting from the stored gift keeps any properties the form does not set; a new gift
            // starts from Gift() defaults and gets a fresh UUID.
            val currentGift = originalGift ?: Gift()
            val gift = currentGift.copy(
                id = originalGift?.id ?: UUID.randomUUID().toString(),
                name = name,
                description = binding.tilDescription.editText?.text.toString(),
                price = binding.tilPrice.editText?.text.toString().toDoubleOrNull() ?: 0.0,
                isPhysical = binding.toggleGroup.checkedButtonId == R.id.btnPhysical,
                isEssential = binding.swEssential.isChecked,
                enableGroupContributions = binding.swGroupContributions.isChecked,
                imageUri = cloudImageUrl, // URL de Firebase o ruta local si falló la subida
                supplierUrl = binding.tilSupplierUrl.editText?.text.toString()
            )

            // Whether this adds or updates depends on isEditing alone.
            if (isEditing) viewModel.updateGift(eventCode, gift) else viewModel.addGiftToEvent(eventCode, gift)

            Toast.makeText(requireContext(), if (isEditing) "Actualizado" else "Guardado", Toast.LENGTH_SHORT).show()
            
            // Editing returns to the previous screen; a new gift opens the gift list for the same
            // event, passing the name and code it needs.
            if (isEditing) {
                findNavController().popBackStack()
            } else {
                findNavController().navigate(R.id.action_AddGiftFragment_to_GiftListFragment, Bundle().apply {
                    putString("eventName", eventName)
                    putString("eventCode", eventCode)
                })
            }
            binding.btnSave.isEnabled = true
        }
    }

    /**
     * Carga los datos de un regalo existente para edición
     */
    private fun loadGiftData(eventCode: String, giftId: String) {
        // Finds the gift by id inside the event from the view model; if either is missing, no
        // field is filled and originalGift stays null.
        viewLifecycleOwner.lifecycleScope.launch {
            val event = viewModel.getEvent(eventCode)
            val gift = event?.gifts?.find { it.id == giftId }
            
            gift?.let {
                originalGift = it
                
                // Llenar los campos
                binding.tilProductName.editText?.setText(it.name)
                binding.tilDescription.editText?.setText(it.description)
                // Double.toString shows a price of 25 as 25.0.
                binding.tilPrice.editText?.setText(it.price.toString())
                binding.tilSupplierUrl.editText?.setText(it.supplierUrl ?: "")
                
                // Establecer el tipo (físico o efectivo)
                binding.toggleGroup.check(if (it.isPhysical) R.id.btnPhysical else R.id.btnCash)

                // Establecer los switches
                binding.swGroupContributions.isChecked = it.enableGroupContributions
                binding.swEssential.isChecked = it.isEssential
                
                // Mostrar la imagen si existe
                if (it.imageUri != null) {
                    binding.cardGiftImage.visibility = View.VISIBLE
                    binding.ivGiftPhoto.load(Uri.parse(it.imageUri)) // Si hay URL de Firebase carga por red, si es local por disco
                    binding.btnAddPhoto.text = getString(R.string.change_photo)
                    
                    // Si es una ruta local, la mantenemos para reutilizarla si no cambian la imagen
                    if (!it.imageUri.startsWith("http")) {
                         selectedImageUri = Uri.parse(it.imageUri)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view tree is not kept while the fragment sits on the
        // back stack.
        _binding = null
    }
}

/**
 * OPTIMIZACIÓN DE IMAGEN:
 * - Redimensionamos a máximo 1080px
 * - Exportamos en WebP al 75% de calidad
 */
internal fun Fragment.processAndOptimizeImage(uri: Uri): Uri? {
    // Returns a file URI to a new WebP copy with both sides at most 1080 px, or null on any
    // exception or when the image cannot be opened or decoded. For a 4000x3000 photo, sampling
    // decodes 2000x1500 and scaleBitmap brings it to 1080x810.
    return try {
        val context = requireContext()
        // The first pass reads only width and height into options, without allocating pixels; the
        // second pass opens a new stream because this one is consumed.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }

        // Calculamos el factor de escala necesario
        options.inSampleSize = calculateInSampleSize(options, 1080, 1080)
        options.inJustDecodeBounds = false

        // Decodes the pixels at the chosen power-of-two sample size.
        val originalBitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null

        // The orientation is read from the source URI, since the decoded bitmap does not carry it.
        val rotatedBitmap = rotateImageIfRequired(originalBitmap, uri)

        // Escalado final fino para cumplir con el límite de 1080px
        val finalBitmap = scaleBitmap(rotatedBitmap, 1080)

        val file = createImageFile(prefix = "OPTIMIZED_", suffix = ".webp")
        val out = FileOutputStream(file)
        
        // Usamos WEBP en lugar de JPEG/PNG para ahorrar peso
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // WEBP_LOSSY exists from API 30; older versions use the deprecated WEBP constant,
            // which is lossy at quality 75.
            finalBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 75, out)
        } else {
            @Suppress("DEPRECATION")
            finalBitmap.compress(Bitmap.CompressFormat.WEBP, 75, out)
        }
        
        out.flush(); out.close()
        
        if (rotatedBitmap != originalBitmap) originalBitmap.recycle()
        // Pixel memory is released once the file is written; the returned URI refers only to the
        // file.
        finalBitmap.recycle()

        Uri.fromFile(file)
    } catch (e: Exception) {
        null
    }
}

/**
 * Picks the largest power of two that leaves both sampled sides at or above the request. For
 * 4000x3000 the halves 2000 and 1500 pass at 1, so it doubles to 2; at 2 they are 1000 and 750,
 * below 1080, so it stops. For 1200x900 the half height 450 already fails, giving 1. Unread bounds
 * are not positive, so the result stays 1.
 */
private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) inSampleSize *= 2
    }
    return inSampleSize
}

/**
 * Reads the EXIF tag from a new stream; only the three plain rotations are handled, so mirrored
 * orientations or a missing tag leave the bitmap as decoded.
 */
private fun Fragment.rotateImageIfRequired(img: Bitmap, uri: Uri): Bitmap {
    val input = requireContext().contentResolver.openInputStream(uri) ?: return img
    val ei = ExifInterface(input)
    val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
    input.close()
    return when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90)
        ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180)
        ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270)
        else -> img
    }
}

/**
 * Recycles its input, so callers must not use img afterwards; at 90 and 270 degrees width and
 * height swap.
 */
private fun rotateImage(img: Bitmap, degree: Int): Bitmap {
    val matrix = Matrix(); matrix.postRotate(degree.toFloat())
    val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
    img.recycle()
    return rotatedImg
}

/**
 * Fits the bitmap within maxSide on both axes and keeps the aspect ratio; smaller images come back
 * unchanged. 2000x1500 becomes 1080x810, 1500x2000 becomes 810x1080, and a square takes the else
 * branch at 1080x1080.
 */
private fun scaleBitmap(bitmap: Bitmap, maxSide: Int): Bitmap {
    val width = bitmap.width; val height = bitmap.height
    if (width <= maxSide && height <= maxSide) return bitmap
    val aspectRatio = width.toFloat() / height.toFloat()
    val newWidth = if (width > height) maxSide else (maxSide * aspectRatio).toInt()
    val newHeight = if (width > height) (maxSide / aspectRatio).toInt() else maxSide
    return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
}

/**
 * Creates an empty file in the app's external Pictures directory, which needs no storage
 * permission. The timestamp is only to the second, and createTempFile adds random characters so
 * names do not clash. When getExternalFilesDir returns null, the system temp directory is used.
 */
private fun Fragment.createImageFile(prefix: String = "GIFT_", suffix: String = ".jpg"): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val storageDir: File? = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File.createTempFile("${prefix}${timeStamp}_", suffix, storageDir)
}
