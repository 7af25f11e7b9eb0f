package com.gallevik.myfest.viewmodel

import android.app.Application
import android.net.ConnectivityManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.repository.EventRepository
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class EventViewModel(application: Application) : AndroidViewModel(application) {

    // --- MANEJO DE CONEXIÓN ---
    private lateinit var connectivityManager: ConnectivityManager
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    private lateinit var repository: EventRepository

    private val activeListeners = mutableMapOf<String, ListenerRegistration>()

    // --- LISTENERS GLOBALES ---
    private var notificationListener: ListenerRegistration? = null
    // --------------------------

    private suspend fun deleteFileFromStorage(url: String) {
        try {
            // Obtenemos la referencia al archivo a través de su URL de descarga
            val storageRef = FirebaseStorage.getInstance().getReferenceFromUrl(url)
            // Esperamos a que se complete la tarea de borrado
            storageRef.delete().await()
            Log.d("Storage", "Archivo eliminado con éxito: $url")
        } catch (e: Exception) {
            // Es importante capturar el error para no detener el flujo si el archivo ya no existe
            Log.w("Storage", "No se pudo eliminar el archivo (posiblemente ya no existe): ${e.message}")
        }
    }

    fun clearDatabase() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.clearAllEvents()

            // IMPORTANTE: Limpiar los listeners activos en memoria

            activeListeners.values.forEach { it.remove() }
            activeListeners.clear()
        }
    }

    suspend fun getEvent(eventCode: String): Event? {
        return withContext(Dispatchers.IO) {
            repository.getEventByCode(eventCode)
        }
    }

    override fun onCleared() {
        super.onCleared()
        activeListeners.values.forEach { it.remove() }
        activeListeners.clear()

        notificationListener?.remove()

        // LIMPIEZA AL MORIR
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {}
        }
    }
}
