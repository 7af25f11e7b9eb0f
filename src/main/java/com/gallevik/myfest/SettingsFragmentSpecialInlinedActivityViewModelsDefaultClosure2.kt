package com.gallevik.myfest

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class SettingsFragmentSpecialInlinedActivityViewModelsDefaultClosure2(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val thisActivityViewModels: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
}
