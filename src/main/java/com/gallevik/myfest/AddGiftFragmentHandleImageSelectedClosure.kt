package com.gallevik.myfest

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/**
 * Processes and optimizes the selected image, returning the resulting Uri
 */
internal class AddGiftFragmentHandleImageSelectedClosure(
    private val fragment: AddGiftFragment,
    private val uri: Uri
) : suspend (CoroutineScope) -> Uri? {
    /**
     * Returns whatever processAndOptimizeImage gives for the uri, null included. The scope is not
     * used.
     */
    override suspend fun invoke(scope: CoroutineScope): Uri? {
        return fragment.processAndOptimizeImage(uri)
    }
}
