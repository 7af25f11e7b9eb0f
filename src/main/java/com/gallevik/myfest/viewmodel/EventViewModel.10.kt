package com.gallevik.myfest.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.SupplierOffer
import com.gallevik.myfest.repository.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: EventRepository

    fun handleSupplierOffer(eventCode: String, offerId: String, accept: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val newStatus = if (accept) "ACCEPTED" else "REJECTED"
            
            val updatedGifts = event.gifts.map { gift ->
                val updatedOffers = gift.offers.map { offer ->
                    if (offer.id == offerId) {
                        offer.copy(status = newStatus)
                    } else offer
                }
                gift.copy(offers = updatedOffers)
            }
            
            val updatedEvent = event.copy(gifts = updatedGifts)
            
            // Save locally first
            repository.updateEvent(updatedEvent)
            
            // Then push the change to the cloud
            syncEventToCloud(updatedEvent)
        }
    }

}
