/*
 * Returns the host activity's view model store, so view models are shared across its fragments.
 */
package com.gallevik.myfest

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class AddGiftFragmentViewModelStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
