/*
 * Runs as a coroutine body. The image work happens on the IO dispatcher, and the result then
 * updates the fragment's stored URI and image views for one of two payment slots.
 */
package com.gallevik.myfest

import android.net.Uri
import android.view.View
import android.widget.Toast
import coil.load
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Optimizes the picked QR image off the main thread and shows it for the
 * currently selected payment method.
 */
internal class EventDetailsFragmentPickQrLauncherClosure(
    private val fragment: EventDetailsFragment,
    private val uri: Uri
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // withContext suspends until processing finishes, then resumes the rest on the caller's
        // dispatcher, where the views are touched.
        val optimizedUri = withContext(Dispatchers.IO) {
            fragment.processAndOptimizeImage(uri)
        }

        if (optimizedUri != null) {
            // Any selection other than "YAPE" fills the Plin slot.
            if (fragment.currentQrSelection == "YAPE") {
                fragment.qrYapeUri = optimizedUri
                fragment.binding.ivYapeQr.load(optimizedUri)
                fragment.binding.ivYapeQr.visibility = View.VISIBLE
                fragment.binding.ivYapeIcon.visibility = View.GONE
            } else {
                fragment.qrPlinUri = optimizedUri
                fragment.binding.ivPlinQr.load(optimizedUri)
                fragment.binding.ivPlinQr.visibility = View.VISIBLE
                fragment.binding.ivPlinIcon.visibility = View.GONE
            }
        } else {
            // A null result means processing failed, and neither stored URI changes.
            Toast.makeText(fragment.requireContext(), "Error al procesar el código QR", Toast.LENGTH_SHORT).show()
        }
    }
}
