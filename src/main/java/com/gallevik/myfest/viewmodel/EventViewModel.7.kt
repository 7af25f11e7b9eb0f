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
    private lateinit var repository: EventRepository
    private lateinit var db: FirebaseFirestore

    /**
     * ELIMINACIÓN EN CASCADA: Borra absolutamente todo rastro del evento de Firestore.
     */
    private suspend fun cascadeDeleteEventData(eventCode: String) {
        val cleanCode = eventCode.uppercase()

        // 1. Borrar Notificaciones
        val notifs = db.collection("event_notifications").whereEqualTo("eventId", cleanCode).get().await()
        for (doc in notifs.documents) { db.collection("event_notifications").document(doc.id).delete().await() }

        // 2. Borrar Chats
        val chats = db.collection("chats").whereEqualTo("eventId", cleanCode).get().await()
        for (doc in chats.documents) { db.collection("chats").document(doc.id).delete().await() }

        // 3. Borrar Propuestas
        val proposals = db.collection("proposals").whereEqualTo("eventCode", cleanCode).get().await()
        for (doc in proposals.documents) { db.collection("proposals").document(doc.id).delete().await() }

        // 4. El Evento Principal
        db.collection("events").document(cleanCode).delete().await()

        Log.d("CascadeDelete", "Datos eliminados para evento: $cleanCode")
    }

    fun rescheduleEvent(eventCode: String, newDate: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val oldEvent = repository.getEventByCode(eventCode) ?: return@launch
            val newEvent = oldEvent.copy(initialDate = newDate, isRescheduled = true, original = false)
            repository.updateEvent(newEvent)
            syncEventToCloud(newEvent) // Asegura que se actualice la BD externa
            withContext(Dispatchers.Main) { notifyRescheduled(this@EventViewModel, oldEvent) }
        }
    }

    fun addEvent(event: Event) {
        viewModelScope.launch(Dispatchers.IO) { addEventCoroutine(event, this@EventViewModel) }
    }

}
