package com.gallevik.myfest

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class SettingsFragmentSpecialInlinedActivityViewModelsDefaultClosure3(
    private val thisActivityViewModels: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
