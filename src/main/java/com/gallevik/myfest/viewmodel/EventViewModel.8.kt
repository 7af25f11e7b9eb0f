package com.gallevik.myfest.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.repository.EventRepository
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: EventRepository
    private var currentUserEmail: String = ""



    fun registerUserInvolvement(eventCode: String, name: String, phone: String) {
        if (currentUserEmail.isEmpty()) return // No podemos registrarlo sin correo

        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            var updatedEvent = event
            var needsUpdate = false

            // 1. Agregar correo a involucrados
            if (!event.involvedEmails.contains(getCurrentUserEmail())) {
                val newInvolved = event.involvedEmails.toMutableList().apply { add(getCurrentUserEmail()) }
                updatedEvent = updatedEvent.copy(involvedEmails = newInvolved)
                needsUpdate = true
            }

            // 2. Agregar a la lista formal de "guests" si aún no está
            if (name.isNotEmpty()) {
                val exists = event.guests.any { it.email.equals(getCurrentUserEmail(), ignoreCase = true) }
                if (!exists) {
                    val guest = Guest(
                        name = name,
                        phone = phone,
                        email = getCurrentUserEmail()
                    )
                    val newGuests = event.guests.toMutableList().apply { add(guest) }
                    updatedEvent = updatedEvent.copy(guests = newGuests)
                    needsUpdate = true
                }
            }

            if (needsUpdate) {
                repository.updateEvent(updatedEvent)
                syncEventToCloud(updatedEvent)
                Log.d("EventViewModel", "Usuario ${getCurrentUserEmail()} registrado en involucrados y lista de invitados de ${event.code}")
            }
        }
    }

    fun addGiftToEvent(eventCode: String, gift: Gift) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val currentGifts = event.gifts.toMutableList()
            
            // Generar correlativo: [CODIGO_EVENTO]-[INDICE] (Ej: G006-001)
            val nextIndex = currentGifts.size + 1
            val giftCode = "$eventCode-${String.format(Locale.US, "%03d", nextIndex)}"
            
            // Si el regalo no tiene ID (nuevo), generamos uno
            val finalId = gift.id.ifEmpty { java.util.UUID.randomUUID().toString() }
            val newGift = gift.copy(id = finalId, code = giftCode)
            
            currentGifts.add(newGift)
            
            val updatedEvent = event.copy(gifts = currentGifts)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    fun reserveGift(eventCode: String, giftId: String, name: String, phone: String, email: String = "") {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val updatedGifts = event.gifts.map { gift ->
                if (gift.id == giftId) {
                    val newContributors = gift.contributors.toMutableList().apply {
                        add(Contributor(name = name, phone = phone, email = email, amount = gift.price))
                    }
                    gift.copy(
                        status = "RESERVED",
                        collectedAmount = gift.price,
                        reservedCount = 1,
                        contributors = newContributors,
                        reservedByName = name,
                        reservedByPhone = phone,
                        reservedByEmail = email
                    )
                } else {
                    gift
                }
            }
            
            // También nos aseguramos de requerir acceso en la lista de involucrados
            val newInvolved = event.involvedEmails.toMutableList()
            if (getCurrentUserEmail().isNotEmpty() && !newInvolved.contains(getCurrentUserEmail())) {
                newInvolved.add(getCurrentUserEmail())
            }
            
            val updatedEvent = event.copy(gifts = updatedGifts, involvedEmails = newInvolved)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

}
