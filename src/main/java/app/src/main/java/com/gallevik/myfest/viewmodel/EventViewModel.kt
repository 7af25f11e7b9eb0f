package com.gallevik.myfest.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.repository.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: EventRepository = EventRepository(application)

    /** Reserve gift / contribute */
    fun contributeToGift(eventCode: String, giftId: String, amount: Double, name: String, phone: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentEvent = repository.getEventByCode(eventCode) ?: return@launch
            
            val updatedGifts = currentEvent.gifts.map { gift ->
                if (gift.id == giftId) {
                    val newTotal = gift.totalContributed + amount
                    val newContributorCount = gift.contributorCount + 1
                    val status = if (newTotal >= gift.price) "RESERVED" else gift.status
                    
                    gift.copy(
                        status = status,
                        totalContributed = newTotal,
                        contributorCount = newContributorCount,
                        contributors = gift.contributors + Contributor(name, phone, getCurrentUserEmail(), amount),
                        reservedByName = if (newTotal >= gift.price) name else gift.reservedByName,
                        reservedByPhone = if (newTotal >= gift.price) phone else gift.reservedByPhone
                    )
                } else gift
            }
            val updatedEvent = currentEvent.copy(
                gifts = updatedGifts,
                involvedEmails = currentEvent.involvedEmails.toMutableList().apply {
                    if (getCurrentUserEmail().isNotEmpty() && !contains(getCurrentUserEmail())) add(getCurrentUserEmail())
                }
            )
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    fun updateGift(eventCode: String, updatedGift: Gift) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentEvent = repository.getEventByCode(eventCode) ?: return@launch
            val gifts = currentEvent.gifts.map { if (it.id == updatedGift.id) updatedGift else it }
            val updatedEvent = currentEvent.copy(gifts = gifts)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    fun deleteGift(eventCode: String, giftId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentEvent = repository.getEventByCode(eventCode) ?: return@launch
            val gifts = currentEvent.gifts.filter { it.id != giftId }
            val updatedEvent = currentEvent.copy(gifts = gifts)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    /** Guest management */
    fun addGuestToEvent(eventCode: String, guest: Guest) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentEvent = repository.getEventByCode(eventCode) ?: return@launch
            val updatedGuests = currentEvent.guests + guest
            val updatedEvent = currentEvent.copy(guests = updatedGuests)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

}
