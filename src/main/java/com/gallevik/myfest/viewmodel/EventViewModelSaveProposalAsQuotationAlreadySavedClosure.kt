package com.gallevik.myfest.viewmodel

import android.app.Application
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

// Tells the user that this proposal was already stored as a quotation.
internal class EventViewModelSaveProposalAsQuotationAlreadySavedClosure(
    private val viewModel: EventViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Uses the application context, so the toast does not depend on any screen being open.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(
            viewModel.getApplication<Application>(),
            "Esta cotización ya fue guardada",
            Toast.LENGTH_SHORT
        ).show()
    }
}
