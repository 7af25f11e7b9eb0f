package com.gallevik.myfest.viewmodel

import android.app.Application
import android.media.RingtoneManager
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.repository.EventRepository
import com.gallevik.notifymanager.NotificationCenter
import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class EventViewModel(application: Application) : AndroidViewModel(application) {
    private val db = FirebaseFirestore.getInstance()

    private val repository: EventRepository

    var currentUserEmail: String = ""
        private set

    private var notificationListener: ListenerRegistration? = null

    private val _proposalAlert = MutableLiveData<EventNotification>()

    // ── Notificaciones de proveedores ────────────────────────────────────────────
    // Live Data que mantiene la lista de notificaciones de interés de proveedores
    private val _providerNotifications = MutableLiveData<List<EventNotification>>(emptyList())

    /**
     * Busca en Firestore todos los eventos en los que el usuario es anfitrión,
     * coanfitrión o está involucrado, y los inserta en Room.
     */
    private fun recoverUserEvents() {
        if (currentUserEmail.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Consultas independientes para cada categoría de rol (equivalente a "OR")
                val asAnfitrion = db.collection("events")
                    .whereEqualTo("creatorEmail", currentUserEmail)
                    .get().await()

                val asCohost = db.collection("events")
                    .whereEqualTo("coAdminEmail", currentUserEmail)
                    .get().await()

                val asInvited = db.collection("events")
                    .whereArrayContains("involvedEmails", currentUserEmail)
                    .get().await()

                // Unir y eliminar duplicados por código de evento
                val allEvents = (
                    asAnfitrion.toObjects(Event::class.java) +
                    asCohost.toObjects(Event::class.java) +
                    asInvited.toObjects(Event::class.java)
                ).distinctBy { it.code }

                allEvents.forEach { ev ->
                    repository.insertEvent(ev)
                    // Aviso en el hilo principal por cada evento recuperado
                    withContext(Dispatchers.Main) {
                        showSimpleNotification("Evento recuperado", "Se recuperó el evento ${ev.code}", false)
                    }
                }
                android.util.Log.d("EventViewModel", "Recuperados ${allEvents.size} eventos desde la nube")
            } catch (e: Exception) {
                android.util.Log.e("EventViewModel", "Error en recuperación: ${e.message}")
            }
        }
    }

    private fun setupNotificationListener() {
        if (currentUserEmail.isEmpty()) {
            android.util.Log.w("EventViewModel", "No se puede activar el escucha: currentUserEmail está vacío")
            return
        }
        notificationListener?.remove()
        android.util.Log.d("EventViewModel", "Activando escucha de notificaciones (via NotificationCenter) para: $currentUserEmail")
        
        notificationListener = NotificationCenter.startListening(currentUserEmail) { notif ->
            processNewNotification(notif)
        }
    }

    /**
     * Procesa una nueva notificación recibida
     */
    private fun processNewNotification(notif: EventNotification) {
        if (notif.status == "pending") {
            // Verificamos si es reciente comparando el timestamp con la hora actual
            val isRecent = notif.timestamp?.toDate()?.let {
                val diff = System.currentTimeMillis() - it.time
                diff < 45000 // Menor a 45 segundos
            } ?: true // Si no hay timestamp (recién creado), asumimos que es reciente

            if (isRecent) {
                playNotificationSound()
            }
            
            // ── Gestión Especial de Propuestas (PDF) ──────────────────────────────
            if (notif.type == "propuesta_pdf" && !notif.pdfUrl.isNullOrEmpty()) {
                // Si soy el organizador (destinatario), mostrar diálogo automático
                if (currentUserEmail.equals(notif.recipientEmail, ignoreCase = true)) {
                    _proposalAlert.postValue(notif)
                    fetchNotificationsManually()
                    return
                } else {
                    // Si soy el remitente, mostrar confirmación de envío
                    showSimpleNotification(
                        "Propuesta recibida",
                        "${notif.supplierName} ha enviado una propuesta formal para: ${notif.giftName}",
                        false
                    )
                    fetchNotificationsManually()
                    return
                }
            }
            
            // Título dinámico según el tipo de notificación
            // ── Interceptación de wish_match ─────────
            if (notif.type == "wish_match") {
                showSimpleNotification(
                    "¡Tu deseo se cumplió!",
                    "${notif.supplierName} tiene lo que buscas: ${notif.giftName}",
                    isRecent
                )
            } else {
                val title = when (notif.type) {
                    "lo_tengo" -> "¡Alguien lo tiene!"
                    else       -> "Nueva Notificación"
                }
                showSimpleNotification(
                    title,
                    "${notif.supplierName} está interesado en proveer: ${notif.giftName}",
                    playSound = false // ya sonó arriba
                )
            }
        }
        
        // Actualizamos la lista de la UI siempre que haya cambios en Firestore
        fetchNotificationsManually()
    }

    /**
     * Carga todas las notificaciones donde el usuario aparece en involvedEmails
     * o es el destinatario
     */
    private fun fetchNotificationsManually() {
        val email = currentUserEmail
        if (email.isEmpty()) {
            return
        }

        val normalizedEmail = email.trim().lowercase()

        db.collection("event_notifications")
            .where(
                Filter.or(
                    Filter.arrayContains("involvedEmails", normalizedEmail),
                    Filter.equalTo("recipientEmail", normalizedEmail)
                )
            )
            .get()
            .addOnSuccessListener { snapshots ->
                val docs = snapshots.toObjects(EventNotification::class.java)
                _providerNotifications.value = docs.sortedByDescending { it.timestamp }
            }
    }

    private fun showSimpleNotification(title: String, message: String, playSound: Boolean = true) {
        // Switch explícito al hilo principal antes de manipular la vista
        viewModelScope.launch(Dispatchers.Main) {
            if (playSound) {
                playNotificationSound()
            }
            Toast.makeText(getApplication<Application>(), "$title\n$message", Toast.LENGTH_LONG).show()
        }
    }

    private fun playNotificationSound() {
        try {
            val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(getApplication(), notificationUri)
            ringtone.play()
        } catch (e: Exception) {
            android.util.Log.e("Notification", "Error al reproducir sonido: ${e.message}")
        }
    }

    fun markNotificationAsRead(notificationId: String) {
        viewModelScope.launch {
            try {
                db.collection("event_notifications").document(notificationId)
                    .update("status", "read").await()
            } catch (e: Exception) {
                android.util.Log.e("Notification", "Error al marcar como leída: ${e.message}")
            }
        }
    }

}
