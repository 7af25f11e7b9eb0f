package com.gallevik.myfest.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.repository.EventRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EventViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: EventRepository

    fun addGuestsToEvent(eventCode: String, newGuests: List<Guest>) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val updatedGuests = event.guests.toMutableList()
            updatedGuests.addAll(newGuests)

            val updatedEvent = event.copy(guests = updatedGuests)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    fun updateGuestInEvent(eventCode: String, updatedGuest: Guest) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val newGuests = event.guests.map { if (it.id == updatedGuest.id) updatedGuest else it }

            val newEvent = event.copy(guests = newGuests)
            repository.updateEvent(newEvent)
            syncEventToCloud(newEvent)
        }
    }

    fun removeGuestFromEvent(eventCode: String, guestId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val newGuests = event.guests.filter { it.id != guestId }

            val newEvent = event.copy(guests = newGuests)
            repository.updateEvent(newEvent)
            syncEventToCloud(newEvent)
        }
    }

    fun addGeneralContribution(eventCode: String, contribution: Contributor) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val newGeneral = event.generalContributions.toMutableList()
            newGeneral.add(contribution)

            // AGGIORNA INVOLVED EMAILS CORRETTAMENTE
            val newInvolved = event.involvedEmails.toMutableList()
            if (currentUserEmail.isNotEmpty() && !newInvolved.contains(currentUserEmail)) {
                newInvolved.add(currentUserEmail)
            }

            val updatedEvent = event.copy(
                generalContributions = newGeneral,
                involvedEmails = newInvolved
            )
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }
}
