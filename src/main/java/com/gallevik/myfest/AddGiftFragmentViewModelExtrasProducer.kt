/*
 * Supplies view model creation extras, preferring the given producer and otherwise using the host
 * activity's defaults.
 */
package com.gallevik.myfest

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class AddGiftFragmentViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // requireActivity throws when the fragment is not attached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
