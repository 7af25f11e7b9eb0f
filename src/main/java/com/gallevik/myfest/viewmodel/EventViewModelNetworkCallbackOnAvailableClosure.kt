/*
 * Delegates to the view model's syncPendingImages and ignores the passed scope, so the invoking
 * coroutine's context decides where it runs.
 */
package com.gallevik.myfest.viewmodel

import kotlinx.coroutines.CoroutineScope

// Función para sincronizar imágenes pendientes
internal class EventViewModelNetworkCallbackOnAvailableClosure(
    private val model: EventViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.syncPendingImages()
    }
}
