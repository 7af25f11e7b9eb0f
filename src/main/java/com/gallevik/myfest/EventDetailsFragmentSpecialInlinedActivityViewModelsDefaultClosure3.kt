package com.gallevik.myfest

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class EventDetailsFragmentSpecialInlinedActivityViewModelsDefaultClosure3(
    private val thisActivityViewModels: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory =
        thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
}
