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
    private val db = FirebaseFirestore.getInstance()
    private val repository: EventRepository = EventRepository(application.applicationContext)

    // Removes the current user's events (with their stored files), notifications and token
    // from the cloud, then clears the local events.
    fun wipeCloudData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val eventsSnapshot = db.collection("events")
                    .whereEqualTo("creatorEmail", getCurrentUserEmail())
                    .get().await()

                val eventsToDelete = eventsSnapshot.documents.mapNotNull { it.toObject(Event::class.java) }

                for (eventObj in eventsToDelete) {
                    cascadeDeleteEventData(eventObj.code)

                    eventObj.qrYapeUri?.let { url ->
                        if (url.startsWith("http")) deleteFileFromStorage(url)
                    }
                    eventObj.qrPlinUri?.let { url ->
                        if (url.startsWith("http")) deleteFileFromStorage(url)
                    }

                    for (gift in eventObj.gifts) {
                        gift.imageUri?.let { url ->
                            if (url.startsWith("http")) deleteFileFromStorage(url)
                        }
                    }
                }

                val invitationsSnapshot = db.collection("event_notifications")
                    .whereArrayContains("involvedEmails", getCurrentUserEmail())
                    .get().await()

                for (doc in invitationsSnapshot.documents) {
                    db.collection("event_notifications").document(doc.id).delete().await()
                }

                db.collection("user_tokens").document(getCurrentUserEmail().lowercase()).delete().await()

                repository.clearAllEvents()

                withContext(Dispatchers.Main) {
                    wipeCloudDataMain(this@EventViewModel)
                }

            } catch (e: Exception) {
                Log.e("Wipe", "Error al reiniciar sistema: ${e.message}")
            }
        }
    }

}
