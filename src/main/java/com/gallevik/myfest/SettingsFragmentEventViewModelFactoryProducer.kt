/*
 * Returns the host activity's default ViewModel factory each time it is invoked.
 */
package com.gallevik.myfest

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class SettingsFragmentEventViewModelFactoryProducer(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws if the fragment is not attached to an activity, so invoke only after attachment.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
