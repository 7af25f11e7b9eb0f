package com.gallevik.myfest.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.database.AppDatabase
import com.gallevik.myfest.models.SupplierOffer
import com.gallevik.myfest.repository.EventRepository
import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class EventViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = EventRepository(AppDatabase.getDatabase(application).eventDao())
    private val db = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance()

    fun markNotificationAsUnread(notificationId: String) {
        viewModelScope.launch { try { db.collection("event_notifications").document(notificationId).update("status", "unread").await() } catch (e: Exception) { Log.e("Notification", "Error al marcar como no leída: ${e.message}") } }
    }

    fun deleteNotification(notification: EventNotification) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                db.collection("event_notifications").document(notification.id).delete().await()
                val pdfUrl = notification.pdfUrl
                if (!pdfUrl.isNullOrEmpty() && (pdfUrl.contains("firebasestorage") || pdfUrl.startsWith("gs://"))) { try { storage.getReferenceFromUrl(pdfUrl).delete().await(); Log.d("Notification", "PDF eliminado de Storage") } catch (e: Exception) { Log.w("Notification", "No se pudo eliminar el PDF de Storage: ${e.message}") } }
                withContext(Dispatchers.Main) { _activeEvent.value = _activeEvent.value }
            } catch (e: Exception) { Log.e("Notification", "Error al eliminar propuesta: ${e.message}") }
        }
    }

    fun saveProposalAsQuotation(notification: EventNotification) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(notification.eventId) ?: return@launch
            val updatedGifts = event.gifts.map { gift ->
                if (gift.id == notification.giftId) {
                    val currentOffers = gift.offers.toMutableList()
                    val isDuplicate = currentOffers.any { 
                        (notification.proposalId.isNotEmpty() && it.id == notification.proposalId) ||
                        (!notification.pdfUrl.isNullOrEmpty() && it.pdfUrl == notification.pdfUrl) ||
                        (it.supplierName == notification.supplierName && it.offerPrice == notification.offerPrice)
                    }

                    if (!isDuplicate) {
                        // Recuperación del email del proveedor
                        val supplierEmail = when {
                            notification.supplierEmail.isNotEmpty() -> notification.supplierEmail
                            notification.email.isNotEmpty() -> notification.email
                            notification.creatorEmail.isNotEmpty() && notification.creatorEmail != getCurrentUserEmail() -> notification.creatorEmail
                            else -> ""
                        }

                        val newOffer = SupplierOffer(
                            id = notification.proposalId.ifEmpty { java.util.UUID.randomUUID().toString() },
                            supplierName = notification.supplierName,
                            supplierEmail = supplierEmail,
                            offerPrice = notification.offerPrice,
                            description = "Propuesta recibida para ${notification.giftName}",
                            pdfUrl = notification.pdfUrl ?: "",
                            contactPhone = notification.contactPhone,
                            isNegotiable = notification.isNegotiable,
                            additionalServices = notification.additionalServices,
                            supplierLocation = notification.supplierLocation,
                            status = "PENDING"
                        )
                        currentOffers.add(newOffer)
                        gift.copy(offers = currentOffers)
                    } else {
                        // Si ya existe, solo se refresca la UI
                        withContext(Dispatchers.Main) { _activeEvent.value = _activeEvent.value }
                        gift
                    }
                } else gift
            }
            if (updatedGifts != event.gifts) {
                val updatedEvent = event.copy(gifts = updatedGifts)
                repository.updateEvent(updatedEvent)
                syncEventToCloud(updatedEvent)
                withContext(Dispatchers.Main) { _activeEvent.value = _activeEvent.value }
            }
        }
    }

}
