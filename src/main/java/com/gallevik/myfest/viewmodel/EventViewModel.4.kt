package com.gallevik.myfest.viewmodel

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.gallevik.myfest.repository.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class EventViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = EventRepository(application)

    /**
     * Busca eventos que tengan QRs o regalos con rutas locales (empezando en "file://"),
     * sube esas imágenes y guarda y sincroniza los eventos modificados.
     */
    private suspend fun syncPendingImages() {
        withContext(Dispatchers.IO) {
            try {
                val allEvents = repository.getAllEvents().first()
                allEvents.forEach { event ->
                    var eventModified = false

                    // Verificar QRs; si la subida falla se conserva la ruta original
                    var newYape = event.qrYapeUri
                    if (event.qrYapeUri?.startsWith("file://") == true) {
                        val uploadedYape = uploadImageToStorage(Uri.parse(event.qrYapeUri), "qrs")
                        if (uploadedYape != null) {
                            newYape = uploadedYape
                            eventModified = true
                        }
                    }
                    
                    var newPlin = event.qrPlinUri
                    if (event.qrPlinUri?.startsWith("file://") == true) {
                        val uploadedPlin = uploadImageToStorage(Uri.parse(event.qrPlinUri), "qrs")
                        if (uploadedPlin != null) {
                            newPlin = uploadedPlin
                            eventModified = true
                        }
                    }

                    val updatedGifts = event.gifts.map { gift ->
                        if (gift.imageUri != null && gift.imageUri.startsWith("file://")) {
                            // Es una imagen local pendiente de subir
                            Log.d("Sync", "Subiendo imagen pendiente para regalo: ${gift.name}")
                            val cloudUrl = uploadImageToStorage(Uri.parse(gift.imageUri), "gifts")
                            if (cloudUrl != null) {
                                eventModified = true
                                gift.copy(imageUri = cloudUrl)
                            } else gift
                        } else gift
                    }

                    if (eventModified) {
                        val updatedEvent = event.copy(
                            gifts = updatedGifts,
                            qrYapeUri = newYape,
                            qrPlinUri = newPlin
                        )
                        repository.updateEvent(updatedEvent)
                        syncEventToCloud(updatedEvent)
                    }
                }
            } catch (e: Exception) {
                Log.e("EventViewModel", "Error en syncPendingImages: ${e.message}")
            }
        }
    }
}
