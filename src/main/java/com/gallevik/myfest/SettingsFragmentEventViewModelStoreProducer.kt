/*
 * Supplies the activity's ViewModelStore instead of the fragment's own, so the view model outlives
 * this fragment.
 */
package com.gallevik.myfest

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class SettingsFragmentEventViewModelStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
