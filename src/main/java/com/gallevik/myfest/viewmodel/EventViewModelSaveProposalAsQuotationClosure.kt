/*
 * Shows a short toast on the application context confirming a proposal was saved as a quotation;
 * it performs no saving itself.
 */
package com.gallevik.myfest.viewmodel

import android.app.Application
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

internal class EventViewModelSaveProposalAsQuotationClosure(
    private val model: EventViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(model.getApplication<Application>(), "Propuesta guardada en Cotizaciones", Toast.LENGTH_SHORT)
            .show()
    }
}
