package com.gallevik.myfest.viewmodel

import kotlinx.coroutines.CoroutineScope

// ✅ Función para sincronizar imágenes pendientes
internal class EventViewModelNetworkCallbackOnAvailableClosure1x1(
    private val model: EventViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.syncPendingImages()
    }
}
