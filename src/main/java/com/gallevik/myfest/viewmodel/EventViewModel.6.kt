package com.gallevik.myfest.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.repository.EventRepository
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class EventViewModel(application: Application) : AndroidViewModel(application) {
    internal lateinit var repository: EventRepository

    // 1. Inicializamos la base de datos
    private val db = FirebaseFirestore.getInstance()

    fun fetchEventFromCloud(code: String, onResult: (Event?) -> Unit) {
        val cleanCode = code.trim().uppercase()
        viewModelScope.launch {
            try {
                val document = db.collection("events")
                    .document(cleanCode)
                    .get()
                    .await()

                val remoteEvent = document.toObject(Event::class.java)

                if (remoteEvent != null) {
                    repository.insertEvent(remoteEvent)

                    // 4. DESCARGAMOS EL HILO
                    setupRealtimeSync(remoteEvent.code)

                    // Forzamos la descarga de imágenes ahora que Room tiene el evento (evita FK crash)
                    syncPendingImages()
                }

                onResult(remoteEvent)
            } catch (e: Exception) {
                Log.e("EventViewModel", "Error al buscar evento: ${e.message}")
                onResult(null)
            }
        }
    }

    // CRUD
    fun toggleEventStatus(eventCode: String, currentStatus: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode)
            val updatedEvent = event?.copy(isActive = !currentStatus)

            if (updatedEvent != null) {
                repository.updateEvent(updatedEvent)
                syncEventToCloud(updatedEvent)
            }
        }
    }

    fun deleteEvent(event: Event) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                cascadeDeleteEventData(event.code)

                repository.deleteEvent(event)

                withContext(Dispatchers.Main) {
                    clearEventCacheOnMain(this@EventViewModel, event)
                }

            } catch (e: Exception) {
                Log.e("EventViewModel", "Error al eliminar evento en cascada: ${e.message}")
            }
        }
    }

}
