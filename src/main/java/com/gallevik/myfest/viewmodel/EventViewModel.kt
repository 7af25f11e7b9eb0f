package com.gallevik.myfest.viewmodel

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.db.AppDatabase
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.repository.EventRepository
import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class EventViewModel(application: Application) : AndroidViewModel(application) {

    private var notificationListener: com.google.firebase.firestore.ListenerRegistration? = null
    private val db = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance("gs://storage-bucket.example")
    private val activeListeners = mutableMapOf<String, ListenerRegistration>()
    private val _providerNotifications = MutableLiveData<List<EventNotification>>()
    val providerNotifications: LiveData<List<EventNotification>> = _providerNotifications

    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // ¡Internet ha vuelto! Sincronizamos todo lo pendiente.
            viewModelScope.launch {
                syncPendingImages()
            }
        }
    }

    var currentUserEmail: String = ""
        set(value) {

            val emailChanged = field != value
            field = value


            if (emailChanged && value.isNotEmpty()) {
                Log.d("EventViewModel", "Usuario detectado: $value. Iniciando recuperación...")

                recoverUserEvents()
                setupNotificationListener()
            }
        }
    var currentUserName: String = "Usuario"
    var currentUserPhone: String = ""

    private val _proposalAlert = MutableLiveData<EventNotification?>()
    val proposalAlert: LiveData<EventNotification?> = _proposalAlert

    fun clearProposalAlert() {
        _proposalAlert.value = null
    }

    private val _contributionAlert = MutableLiveData<String?>()
    val contributionAlert: LiveData<String?> = _contributionAlert

    // Limpiamos después de mostrar
    fun clearAlert() {
        _contributionAlert.value = null
    }

    var inviteMessageTemplate: String =
        "¡Hola! Te invito a mi evento: %1\$s.\n\nEntra a mi lista de regalos en la app \"Lo Quiero\" usando este código:\n\n*Código: %2\$s*\n\n\uD83D\uDD17 Descarga la App aquí: %3\$s\n\n¡Espero verte pronto!"


    init {
        // 1. Escuchamos cambios de login (si el usuario se loguea más tarde)
        FirebaseAuth.getInstance().addAuthStateListener { firebaseAuth ->
            val authUser = firebaseAuth.currentUser
            if (authUser != null && authUser.email != null) {
                currentUserEmail = authUser.email!!
                Log.d("EventViewModel", "Auth State: Usuario detectado ${authUser.email}")
            } else {
                currentUserEmail = ""
                Log.d("EventViewModel", "Auth State: No hay usuario logueado")
            }
        }

        // 2. Intentamos detectar al usuario inmediatamente al iniciar la App
        val user = FirebaseAuth.getInstance().currentUser
        currentUserEmail = user?.email ?: ""
        currentUserName = user?.displayName ?: "Usuario"
    }

    private val repository = EventRepository(AppDatabase.getDatabase(application).eventDao())

    // Eventos locales indexados por su id
    val events: LiveData<Map<String, Event>> = repository.allEvents
        .map { list -> list.associateBy { it.id } }
        .asLiveData()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            } catch (e: Exception) {
                Log.w("EventViewModel", "No se pudo registrar callback de red: ${e.message}")
            }
        }

        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            try {
                // 1. Obtenemos todos los eventos que existen actualmente en tu Room
                // Usamos .first() para capturar el estado actual de la lista y salir rápido
                val localEvents = repository.allEvents.first()

                // 2. Recorremos cada evento y lo subimos a Firebase
                localEvents.forEach { event ->
                    syncEventToCloud(event)
                    withContext(Dispatchers.Main) {
                        Log.d("EventViewModel", "Evento sincronizado: ${event.id}")
                    }
                }

                syncPendingImages()

            } catch (e: Exception) {
                Log.e("EventViewModel", "Error en migración inicial: ${e.message}")
            }
        }

        // Limpieza automática al arrancar
        runAutomaticMaintenance()
    }

}
