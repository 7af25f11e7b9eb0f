package com.gallevik.myfest.viewmodel

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.data.AppDatabase
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.repository.EventRepository
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await

class EventViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: EventRepository
    private val db = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance()


    // Mapa para guardar los "escuchas" en vivo
    private val activeListeners = mutableMapOf<String, ListenerRegistration>()


    init {
        val dao = AppDatabase.getDatabase(application).eventDao()
        repository = EventRepository(dao)
    }


    private suspend fun uploadImageToStorage(uri: Uri, folder: String): String? {
        return try {
            // Creamos un nombre de archivo único
            val fileName =
                "${folder}/${UUID.randomUUID()}.webp" // Guardamos como webp
            val storageRef = storage.reference.child(fileName)

            // Subimos el archivo
            storageRef.putFile(uri).await()
            // Obtenemos el link de descarga (URL) real de Firebase
            val downloadUrl = storageRef.downloadUrl.await()
            downloadUrl.toString()
        } catch (e: Exception) {
            android.util.Log.e("FirebaseStorage", "Error subiendo imagen en segundo plano: ${e.message}")
            null
        }
    }

    // 2. EL ESCUCHA EN TIEMPO REAL
    private fun setupRealtimeSync(eventCode: String) {
        // Si ya estamos escuchando este evento, no hacemos nada
        if (activeListeners.containsKey(eventCode)) return

        val listener =
            db.collection("events").document(eventCode.uppercase()).addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Log.w("EventViewModel", "Listen failed.", e)
                    return@addSnapshotListener
                }

                if (snapshot != null && snapshot.exists()) {
                    // ¡Alguien en la nube hizo un cambio! Lo descargamos.
                    val cloudEvent = snapshot.toObject(Event::class.java)
                    if (cloudEvent != null) {
                        viewModelScope.launch(Dispatchers.IO) {
                            handleCloudEvent(
                                eventCode,
                                cloudEvent
                            )
                        }
                    }
                }
            }
        activeListeners[eventCode] = listener
    }

    private fun checkForNewContributions(oldEvent: Event, newEvent: Event) {
        // 1. Revisar si entró un nuevo aporte general
        val oldGeneralCount = oldEvent.generalContributions.size
        val newGeneralCount = newEvent.generalContributions.size
        if (newGeneralCount > oldGeneralCount) {
            val newContributor = newEvent.generalContributions.last()
            showSimpleNotification(
                "Nuevo Aporte",
                "¡${newContributor.name} realizó un aporte general al evento ${newEvent.name}!"
            )
        }


        newEvent.gifts.forEach { newGift ->
            val oldGift = oldEvent.gifts.find { it.id == newGift.id }

            if (oldGift != null) {
                val oldCount = oldGift.contributors.size
                val newCount = newGift.contributors.size

                if (newCount > oldCount) {
                    val newContributor = newGift.contributors.last()

                    val title = "Aporte de Regalo"
                    val message =
                        if (newGift.status == "RESERVED" && oldGift.status == "AVAILABLE") {
                            "¡${newContributor.name} eligió un regalo: ${newGift.name}!"
                        } else {
                            "¡${newContributor.name} aportó para un regalo: ${newGift.name}!"
                        }

                    showSimpleNotification(title, message)
                }
            }
        }
    }

    // === ✨ GESTIÓN DE COTIZACIONES (OFFERS) ✨ ===
    fun deleteQuotation(eventCode: String, giftId: String, offerId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch

            // Buscamos el regalo y su lista de ofertas
            val updatedGifts = event.gifts.map { gift ->
                if (gift.id == giftId) {
                    // Filtramos para eliminar la oferta por su ID
                    val newOffers = gift.offers.filter { it.id != offerId }
                    gift.copy(offers = newOffers)
                } else gift
            }

            val updatedEvent = event.copy(gifts = updatedGifts)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    private fun runAutomaticMaintenance() {
        viewModelScope.launch(Dispatchers.IO) {
            val currentTime = System.currentTimeMillis()
            val fortyEightHoursInMillis = 48 * 60 * 60 * 1000L
            val fiveDaysInMillis = 120 * 60 * 60 * 1000L

            // 1. Marcar como PASADOS
            repository.markEventsAsPassed(currentTime - fortyEightHoursInMillis)

            // 2. Limpieza de eventos antiguos creados por el usuario actual
            val allEvents = repository.getAllEvents().first()
            val limitForDeletion = currentTime - (fiveDaysInMillis)

            for (event in allEvents) {
                if (event.date < limitForDeletion && event.creatorEmail.equals(getCurrentUserEmail(), ignoreCase = true)) {
                    withContext(Dispatchers.Main) {
                        handleExpiredEvent(event, this@EventViewModel)
                    }
                    deleteEvent(event)
                }
            }
        }
    }

    private suspend fun syncEventToCloud(event: Event) {
        try {
            db.collection("events").document(event.code.uppercase()).set(event).await()
            Log.d("EventViewModel", "Evento ${event.code} sincronizado a la nube")
        } catch (e: Exception) {
            Log.e("EventViewModel", "Error al sincronizar a Firestore: ${e.message}")
        }
    }

}
