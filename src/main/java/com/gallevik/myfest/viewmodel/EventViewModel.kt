/*
 * Keeps the user's events in a Room-backed repository and mirrors each change to the Firestore
 * "events" collection, keyed by the uppercased event code. It also listens for sign-in changes,
 * provider notifications and network availability. Most mutating methods follow one path: on the
 * IO dispatcher they read the event by code, build a changed copy, save it with updateEvent and
 * then push it with syncEventToCloud. At construction, maintenance runs first, then every local
 * event is uploaded and pending local images are sent to Storage; only then is startupDone
 * completed, and recoverUserEvents waits on that before pulling the user's events from the cloud.
 * The giftWrites mutex puts gift additions and incoming cloud snapshots in one queue, and
 * onCleared removes the listeners and callbacks registered here.
 */
package com.gallevik.myfest.viewmodel

import android.app.Application
import android.content.Context
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.db.AppDatabase
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import com.gallevik.myfest.models.SupplierOffer
import com.gallevik.myfest.repository.EventRepository
import com.gallevik.notifymanager.NotificationCenter
import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await

/**
 * AndroidViewModel gives access to the Application, which is used for the Room database, the
 * connectivity service and the notification ringtone.
 */
class EventViewModel(application: Application) : AndroidViewModel(application) {

    // --- LISTENERS GLOBALES ---
    private var notificationListener: ListenerRegistration? = null
    // --------------------------
    // 1. Inicializamos la base de datos
    private val db = FirebaseFirestore.getInstance()
    /**
     * This instance is bound to an explicit bucket; uploadImageToStorage and deleteNotification
     * use it, while deleteFileFromStorage uses FirebaseStorage.getInstance().
     */
    private val storage = FirebaseStorage.getInstance("gs://storage-bucket.example")
    /**
     * All local reads and writes go through this repository; its allEvents flow backs both the
     * events LiveData and the startup and maintenance scans.
     */
    internal val repository = EventRepository(AppDatabase.getDatabase(application).eventDao())

    // Mapa para guardar los "escuchas" en vivo
    internal val activeListeners = mutableMapOf<String, ListenerRegistration>()
    /**
     * Taken by addGiftToEvent and by the snapshot handler in setupRealtimeSync, so a cloud copy is
     * applied only after any gift addition already queued has saved and synced.
     */
    private val giftWrites = Mutex()

    // ── Notificaciones de proveedores ────────────────────────────────────────────
    // Live Data que mantiene la lista de notificaciones de interés de proveedores
    private val _providerNotifications = MutableLiveData<List<EventNotification>>(emptyList())
    /**
     * Read-only view for the UI; only fetchNotificationsManually replaces the list, sorted with
     * NotificationsNewestFirst.
     */
    val providerNotifications: LiveData<List<EventNotification>> = _providerNotifications

    // --- MANEJO DE CONEXIÓN ---
    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Registered in the second init block on API 24 and above and unregistered in onCleared.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // The system calls onAvailable off the main thread; the work is moved into viewModelScope,
        // so it is cancelled when the view model is cleared.
        override fun onAvailable(network: Network) {
            // ¡Internet ha vuelto! Sincronizamos todo lo pendiente.
            viewModelScope.launch {
                // The closure gets this view model and the launched coroutine scope.
                EventViewModelNetworkCallbackOnAvailableClosure(this@EventViewModel).invoke(this)
            }
        }
    }

    // Mantenimiento y subida del arranque: la recuperación espera a que terminen
    private val startupDone = kotlinx.coroutines.Job()

    /**
     * The setter acts only when the value really changes, so assigning the same email twice starts
     * no second recovery or listener. The first init block assigns this property, so everything
     * the setter touches (db, startupDone, notificationListener) must stay declared above that
     * block, or it is still uninitialized when the setter runs.
     */
    var currentUserEmail: String = ""
        set(value) {

            // Compared before assignment, since afterwards field already holds the new value.
            val emailChanged = field != value
            field = value


            // A change to a non-empty email starts recovery and a new notification listener. A
            // change to empty, as on sign-out, only drops the old listener.
            if (emailChanged && value.isNotEmpty()) {
                Log.d("EventViewModel", "Usuario detectado: $value. Iniciando recuperación...")

                // Returns at once; the launched recovery waits on startupDone, so it never
                // overlaps the startup upload.
                recoverUserEvents()
                setupNotificationListener()
            } else if (emailChanged) {
                // Sin usuario: se deja de escuchar las notificaciones del anterior
                notificationListener?.remove()
                // Nulled so that onCleared and setupNotificationListener find nothing to remove.
                notificationListener = null
            }
        }
    /**
     * Set once in init from the Firebase display name, with "Usuario" when there is none; the auth
     * listener does not update it.
     */
    var currentUserName: String = "Usuario"
    /**
     * Never assigned in this class, so it stays empty unless set from outside.
     */
    var currentUserPhone: String = ""

    /**
     * Holds a PDF proposal addressed to the current user, set by processNewNotification. The UI
     * must call clearProposalAlert once it has shown it, or the same alert is delivered again to
     * new observers.
     */
    private val _proposalAlert = MutableLiveData<EventNotification?>()
    val proposalAlert: LiveData<EventNotification?> = _proposalAlert

    /**
     * Sets the value on the caller's thread, so it must be called from the main thread.
     */
    fun clearProposalAlert() {
        _proposalAlert.value = null
    }

    /**
     * This class writes only null to it, through clearAlert; the value is read through
     * contributionAlert.
     */
    internal val _contributionAlert = MutableLiveData<String?>()
    val contributionAlert: LiveData<String?> = _contributionAlert

    // Limpiamos después de mostrar
    fun clearAlert() {
        // Like clearProposalAlert, this uses setValue, so it must run on the main thread.
        _contributionAlert.value = null
    }

    /**
     * A String.format template with three positional arguments, which the text shows as event name
     * (%1), code (%2) and download link (%3). The \$ escape keeps Kotlin from reading $s as a
     * string template.
     */
    var inviteMessageTemplate: String =
        "¡Hola! Te invito a mi evento: %1\$s.\n\nEntra a mi lista de regalos en la app \"Lo Quiero\" usando este código:\n\n*Código: %2\$s*\n\n🔗 Descarga la App aquí: %3\$s\n\n¡Espero verte pronto!"


    /**
     * Kept in a field so onCleared can pass the same instance to removeAuthStateListener.
     */
    private val authStateListener: FirebaseAuth.AuthStateListener

    /**
     * Declared before the events property and the second init block, so it runs first; maintenance
     * at startup therefore already sees the signed-in email.
     */
    init {
        // 1. Escuchamos cambios de login (si el usuario se loguea más tarde)
        authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            val authUser = firebaseAuth.currentUser
            // Only a user with an email counts as signed in; a user without one is treated like a
            // sign-out.
            if (authUser != null && authUser.email != null) {
                currentUserEmail = authUser.email!!
                Log.d("EventViewModel", "Auth State: Usuario detectado ${authUser.email}")
            } else {
                // Going to empty triggers the setter's else branch, which stops the previous
                // user's notification listener.
                currentUserEmail = ""
                Log.d("EventViewModel", "Auth State: No hay usuario logueado")
            }
        }.also { FirebaseAuth.getInstance().addAuthStateListener(it) }

        // 2. Intentamos detectar al usuario inmediatamente al iniciar la App
        val user = FirebaseAuth.getInstance().currentUser
        // The auth listener may already have set this same email, and the setter ignores unchanged
        // values, so recovery does not start twice.
        currentUserEmail = user?.email ?: ""
        // Only the display name is read here; the phone is not taken from the auth user.
        currentUserName = user?.displayName ?: "Usuario"
    }


    // Eventos locales indexados por su código
    val events: LiveData<Map<String, Event>> = EventsByCodeFlow(repository.allEvents)
        .asLiveData()

    /**
     * Registration needs registerDefaultNetworkCallback, which exists from API 24 (N). A failure
     * is only logged, so on older devices or on error the view model simply gets no reconnect
     * callback.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            } catch (e: Exception) {
                Log.w("EventViewModel", "No se pudo registrar callback de red: ${e.message}")
            }
        }

        // The startup order matters: maintenance is joined first so events it deletes are not
        // uploaded again, then every local event is pushed, then pending images are uploaded. Any
        // exception stops the remaining steps but is only logged.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Limpieza automática al arrancar
                runAutomaticMaintenance().join()
                // 1. Obtenemos todos los eventos que existen actualmente en tu Room
                // Usamos .first() para capturar el estado actual de la lista y salir rápido
                val localEvents = repository.allEvents.first()

                // 2. Recorremos cada evento y lo subimos a Firebase
                localEvents.forEach { event ->
                    syncEventToCloud(event)
                    // Logging and the closure run on the main thread for each event, after its
                    // upload has been attempted.
                    withContext(Dispatchers.Main) {
                        Log.d("EventViewModel", "Evento sincronizado: ${event.id}")
                        EventViewModelInitClosure(this@EventViewModel, event).invoke(this)
                    }
                }

                // Runs after every event has been uploaded, and re-syncs each event whose images
                // it manages to upload.
                syncPendingImages()

            } catch (e: Exception) {
                Log.e("EventViewModel", "Error en migración inicial: ${e.message}")
            }
            // Outside the try, so startupDone completes even when a startup step throws; otherwise
            // recoverUserEvents would wait forever.
            startupDone.complete()
        }
    }

    /**
     * Busca en Firestore todos los eventos en los que el usuario es anfitrión,
     * coanfitrión o está involucrado, y los inserta en Room.
     */
    private fun recoverUserEvents() {
        // Checked again here because the setter is not the only possible caller.
        if (currentUserEmail.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            // Waits until maintenance, the upload of local events and the image sync have
            // finished, so recovered events are not uploaded again or deleted by maintenance.
            startupDone.join()
            try {
                // Consultas independientes para cada categoría de rol (equivalente a "OR")
                val asAnfitrion = db.collection("events")
                    .whereEqualTo("creatorEmail", currentUserEmail)
                    .get().await()

                // Co-host query; like the others, it uses the email as stored, without trimming or
                // lowercasing.
                val asCohost = db.collection("events")
                    .whereEqualTo("coAdminEmail", currentUserEmail)
                    .get().await()

                // Matches events whose involvedEmails array contains the exact email string.
                val asInvited = db.collection("events")
                    .whereArrayContains("involvedEmails", currentUserEmail)
                    .get().await()

                // Unir y eliminar duplicados por código de evento
                val allEvents = (
                    asAnfitrion.toObjects(Event::class.java) +
                    asCohost.toObjects(Event::class.java) +
                    asInvited.toObjects(Event::class.java)
                ).distinctBy { it.code }

                // distinctBy keeps the first copy, so an event found both as creator and as
                // involved, for example, is inserted once. Example: creator of A, and involved in
                // A and B, gives two events. Each insert is followed by a silent notification and
                // the closure on the main thread.
                allEvents.forEach { ev ->
                    repository.insertEvent(ev)
                    // Aviso en el hilo principal por cada evento recuperado
                    withContext(Dispatchers.Main) {
                        showSimpleNotification("Evento recuperado", "Se recuperó el evento ${ev.code}", false)
                        EventViewModelRecoverUserEventsClosure(this@EventViewModel, ev).invoke(this)
                    }
                }
                // The count is of distinct events after merging, not of raw query results.
                Log.d("EventViewModel", "Recuperados ${allEvents.size} eventos desde la nube")
            } catch (e: Exception) {
                Log.e("EventViewModel", "Error en recuperación: ${e.message}")
            }
        }
    }

    /**
     * Requires a current email, because NotificationCenter is started with it.
     */
    private fun setupNotificationListener() {
        if (currentUserEmail.isEmpty()) {
            Log.w("EventViewModel", "No se puede activar el escucha: currentUserEmail está vacío")
            return
        }
        // The old registration is removed first, so after a user switch only one listener stays
        // active.
        notificationListener?.remove()
        Log.d("EventViewModel", "Activando escucha de notificaciones (via NotificationCenter) para: $currentUserEmail")
        
        // The callback gets each notification that NotificationCenter delivers; all handling goes
        // through processNewNotification.
        notificationListener = NotificationCenter.startListening(currentUserEmail) { notif ->
            processNewNotification(notif)
        }
    }

    /**
     * Procesa una nueva notificación recibida
     */
    private fun processNewNotification(notif: EventNotification) {
        // Only "pending" notifications make a sound or an alert; any other status only refreshes
        // the list at the end.
        if (notif.status == "pending") {
            // Verificamos si es reciente comparando el timestamp con la hora actual
            val isRecent = notif.timestamp?.toDate()?.let {
                // Example: a timestamp 30 s old gives diff 30000, under 45000, so it counts as
                // recent and sounds; one 60 s old gives 60000 and stays silent. A missing
                // timestamp counts as recent.
                val diff = System.currentTimeMillis() - it.time
                diff < 45000 // Menor a 45 segundos
            } ?: true // Si no hay timestamp (recién creado), asumimos que es reciente

            // The sound plays once here for any recent pending notification, before the
            // type-specific handling below.
            if (isRecent) {
                playNotificationSound()
            }
            
            // ── Gestión Especial de Propuestas (PDF) ──────────────────────────────
            if (notif.type == "propuesta_pdf" && !notif.pdfUrl.isNullOrEmpty()) {
                // Si soy el organizador (destinatario), mostrar diálogo automático
                if (currentUserEmail.equals(notif.recipientEmail, ignoreCase = true)) {
                    // postValue can be called from any thread. The early return skips the generic
                    // notification below, and the list is refreshed first because the return also
                    // skips the final refresh.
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
                    // Same early return for the sender's side, after a silent confirmation.
                    fetchNotificationsManually()
                    return
                }
            }
            
            // Título dinámico según el tipo de notificación
            // ── Interceptación de wish_match ─────────
            if (notif.type == "wish_match") {
                // Passes isRecent as playSound, so for a recent wish_match the sound also plays on
                // the main thread inside showSimpleNotification.
                showSimpleNotification(
                    "¡Tu deseo se cumplió!",
                    "${notif.supplierName} tiene lo que buscas: ${notif.giftName}",
                    isRecent
                )
            } else {
                // Any type other than "lo_tengo", "wish_match" or a PDF proposal gets the generic
                // title.
                val title = when (notif.type) {
                    "lo_tengo" -> "¡Alguien lo tiene!"
                    else       -> "Nueva Notificación"
                }
                // Silent here because a recent notification has already sounded above.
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
    internal fun fetchNotificationsManually() {
        // Read once so the query and the guard use the same value even if the user changes
        // meanwhile.
        val email = currentUserEmail
        if (email.isEmpty()) {
            return
        }

        val normalizedEmail = email.trim().lowercase()

        // A single OR query covers both roles. No failure listener is attached, so on error the
        // current list is kept as it is.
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
                // addOnSuccessListener without an executor runs on the main thread, which is what
                // setValue requires.
                _providerNotifications.value = docs.sortedWith(NotificationsNewestFirst())
            }
    }

    /**
     * playSound defaults to true; callers that have already played the sound pass false.
     */
    internal fun showSimpleNotification(title: String, message: String, playSound: Boolean = true) {
        // Switch explícito al hilo principal antes de manipular la vista
        viewModelScope.launch(Dispatchers.Main) {
            // The closure gets playSound, this view model, the title and the message.
            EventViewModelShowSimpleNotificationClosure(playSound, this@EventViewModel, title, message).invoke(this)
        }
    }

    /**
     * A failure to get or play the default notification sound is only logged.
     */
    internal fun playNotificationSound() {
        try {
            val notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(getApplication(), notificationUri)
            ringtone.play()
        } catch (e: Exception) {
            Log.e("Notification", "Error al reproducir sonido: ${e.message}")
        }
    }

    /**
     * Changes only the Firestore status; the local list is not refetched here.
     */
    fun markNotificationAsRead(notificationId: String) {
        viewModelScope.launch {
            try {
                db.collection("event_notifications").document(notificationId)
                    .update("status", "read").await()
            } catch (e: Exception) {
                Log.e("Notification", "Error al marcar como leída: ${e.message}")
            }
        }
    }

    /**
     * Same as markNotificationAsRead, setting the status to "unread"; errors are logged.
     */
    fun markNotificationAsUnread(notificationId: String) {
        viewModelScope.launch { try { db.collection("event_notifications").document(notificationId).update("status", "unread").await() } catch (e: Exception) { Log.e("Notification", "Error al marcar como no leída: ${e.message}") } }
    }

    /**
     * Firestore is deleted first; if that fails, the PDF and the closure are skipped.
     */
    fun deleteNotification(notification: EventNotification) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The document id is the notification's id field.
                db.collection("event_notifications").document(notification.id).delete().await()
                val pdfUrl = notification.pdfUrl
                if (!pdfUrl.isNullOrEmpty() && (pdfUrl.contains("firebasestorage") || pdfUrl.startsWith("gs://"))) { try { storage.getReferenceFromUrl(pdfUrl).delete().await(); Log.d("Notification", "PDF eliminado de Storage") } catch (e: Exception) { Log.w("Notification", "No se pudo eliminar el PDF de Storage: ${e.message}") } }
                // The closure runs on the main thread after both deletions were attempted.
                withContext(Dispatchers.Main) { EventViewModelDeleteNotificationClosure(this@EventViewModel).invoke(this) }
            } catch (e: Exception) { Log.e("Notification", "Error al eliminar propuesta: ${e.message}") }
        }
    }

    /**
     * Turns a proposal notification into a SupplierOffer on the matching gift;
     * notification.eventId is used as the event code, and giftId picks the gift.
     */
    fun saveProposalAsQuotation(notification: EventNotification) {
        viewModelScope.launch(Dispatchers.IO) {
            // Nothing happens if the event is not stored locally.
            val event = repository.getEventByCode(notification.eventId) ?: return@launch
            val updatedGifts = event.gifts.map { gift ->
                if (gift.id == notification.giftId) {
                    val currentOffers = gift.offers.toMutableList()
                    // Any of three matches counts as a duplicate: the same proposal id, the same
                    // PDF URL, or the same supplier name with the same price. Example: an offer
                    // from "X" at 150.0 blocks a new one from "X" at 150.0 even with another PDF.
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
                            notification.creatorEmail.isNotEmpty() && notification.creatorEmail != currentUserEmail -> notification.creatorEmail
                            else -> ""
                        }

                        // The proposal id is reused as the offer id so a second save is caught by
                        // the first duplicate rule; without one, a random UUID is used. New offers
                        // start as "PENDING".
                        val newOffer = SupplierOffer(
                            id = notification.proposalId.ifEmpty { UUID.randomUUID().toString() },
                            supplierName = notification.supplierName,
                            supplierEmail = supplierEmail,
                            offerPrice = notification.offerPrice,
                            message = "Propuesta recibida para ${notification.giftName}",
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
                        withContext(Dispatchers.Main) { EventViewModelSaveProposalAsQuotationAlreadySavedClosure(this@EventViewModel).invoke(this) }
                        // The unchanged gift keeps updatedGifts equal to event.gifts, so nothing
                        // is written below.
                        gift
                    }
                } else gift
            }
            // Data-class equality: when no gift matched or the offer was a duplicate, the lists
            // are equal and no save, sync or closure happens.
            if (updatedGifts != event.gifts) {
                val updatedEvent = event.copy(gifts = updatedGifts)
                repository.updateEvent(updatedEvent)
                syncEventToCloud(updatedEvent)
                withContext(Dispatchers.Main) { EventViewModelSaveProposalAsQuotationClosure(this@EventViewModel).invoke(this) }
            }
        }
    }

    /**
     * Busca eventos que tengan QRs o regalos con rutas locales (empezando en "file://"),
     * sube esas imágenes y guarda y sincroniza los eventos modificados.
     */
    internal suspend fun syncPendingImages() {
        // One try covers the whole scan, so an exception aborts the remaining events; uploads that
        // fail normally return null and do not throw.
        withContext(Dispatchers.IO) {
            try {
                // Takes one snapshot of the local events; events added during the scan are not
                // visited.
                val allEvents = repository.allEvents.first()
                allEvents.forEach { event ->
                    var eventModified = false

                    // Verificar QRs; si la subida falla se conserva la ruta original
                    var newYape = event.qrYapeUri
                    if (event.qrYapeUri?.startsWith("file://") == true) {
                        val uploadedYape = uploadImageToStorage(Uri.parse(event.qrYapeUri), "qrs")
                        if (uploadedYape != null) {
                            newYape = uploadedYape
                            eventModified = true
                        }
                    }
                    
                    var newPlin = event.qrPlinUri
                    if (event.qrPlinUri?.startsWith("file://") == true) {
                        val uploadedPlin = uploadImageToStorage(Uri.parse(event.qrPlinUri), "qrs")
                        if (uploadedPlin != null) {
                            newPlin = uploadedPlin
                            eventModified = true
                        }
                    }

                    // map runs eagerly, so eventModified is already set by the lambda when it is
                    // checked below.
                    val updatedGifts = event.gifts.map { gift ->
                        if (gift.imageUri != null && gift.imageUri.startsWith("file://")) {
                            // Es una imagen local pendiente de subir
                            Log.d("Sync", "Subiendo imagen pendiente para regalo: ${gift.name}")
                            val cloudUrl = uploadImageToStorage(Uri.parse(gift.imageUri), "gifts")
                            if (cloudUrl != null) {
                                eventModified = true
                                gift.copy(imageUri = cloudUrl)
                            } else gift
                        } else gift
                    }

                    // An event is saved and synced only when at least one upload succeeded.
                    if (eventModified) {
                        val updatedEvent = event.copy(
                            gifts = updatedGifts,
                            qrYapeUri = newYape,
                            qrPlinUri = newPlin
                        )
                        repository.updateEvent(updatedEvent)
                        syncEventToCloud(updatedEvent)
                    }
                }
            } catch (e: Exception) {
                Log.e("EventViewModel", "Error en syncPendingImages: ${e.message}")
            }
        }
    }

    /**
     * Returns the download URL, or null when the upload or the URL lookup fails.
     */
    private suspend fun uploadImageToStorage(uri: Uri, folder: String): String? {
        return try {
            // Creamos un nombre de archivo único
            val fileName =
                "${folder}/${UUID.randomUUID()}.webp" // Guardamos como webp
            // The random UUID name means re-uploading the same file creates a new object rather
            // than replacing one.
            val storageRef = storage.reference.child(fileName)

            // Subimos el archivo
            storageRef.putFile(uri).await()
            // Obtenemos el link de descarga (URL) real de Firebase
            val downloadUrl = storageRef.downloadUrl.await()
            downloadUrl.toString()
        } catch (e: Exception) {
            Log.e("FirebaseStorage", "Error subiendo imagen en segundo plano: ${e.message}")
            null
        }
    }

    // 2. EL ESCUCHA EN TIEMPO REAL
    internal fun setupRealtimeSync(eventCode: String) {
        // Si ya estamos escuchando este evento, no hacemos nada
        if (activeListeners.containsKey(eventCode)) return

        // The document id is uppercased, while the map key keeps the caller's spelling.
        val listener =
            db.collection("events").document(eventCode.uppercase()).addSnapshotListener { snapshot, e ->
                if (e != null) {
                    // On error the registration is kept in activeListeners; the failure is only
                    // logged.
                    Log.w("EventViewModel", "Listen failed.", e)
                    return@addSnapshotListener
                }

                // A missing or deleted document is ignored, so the local copy stays.
                if (snapshot != null && snapshot.exists()) {
                    // ¡Alguien en la nube hizo un cambio! Lo descargamos.
                    val cloudEvent = snapshot.toObject(Event::class.java)
                    // UNDISPATCHED starts the coroutine on the listener's thread until it suspends
                    // at the lock request. Because the mutex is fair, snapshots queue in arrival
                    // order behind gift additions already waiting.
                    if (cloudEvent != null) {
                        // En cola tras los regalos que se están agregando: una copia anterior no los pisa
                        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { giftWrites.withLock {
                            // The closure gets this view model, the event code and the event from
                            // the snapshot.
                            EventViewModelSetupRealtimeSyncListenerClosure(
                                this@EventViewModel,
                                eventCode,
                                cloudEvent
                            ).invoke(this)
                        } }
                    }
                }
            }
        // Stored under the caller's code so setupRealtimeSync, clearDatabase and onCleared can
        // find it.
        activeListeners[eventCode] = listener
    }

    /**
     * Compares list sizes only and announces the last element, so new items are taken to be
     * appended. Example: two general contributions before and three after gives one announcement
     * for the third.
     */
    internal fun checkForNewContributions(oldEvent: Event, newEvent: Event) {
        // 1. Revisar si entró un nuevo aporte general
        val oldGeneralCount = oldEvent.generalContributions.size
        val newGeneralCount = newEvent.generalContributions.size
        if (newGeneralCount > oldGeneralCount) {
            // If several contributions arrive in one update, only the last one is announced.
            val newContributor = newEvent.generalContributions.last()
            showSimpleNotification(
                "Nuevo Aporte",
                "¡${newContributor.name} realizó un aporte general al evento ${newEvent.name}!"
            )
        }


        // Gifts are matched by id; a gift that did not exist in oldEvent is never announced.
        newEvent.gifts.forEach { newGift ->
            val oldGift = oldEvent.gifts.find { it.id == newGift.id }

            if (oldGift != null) {
                val oldCount = oldGift.contributors.size
                val newCount = newGift.contributors.size

                // Only a larger contributor list counts; removals or edits with the same count
                // stay silent.
                if (newCount > oldCount) {
                    val newContributor = newGift.contributors.last()

                    val title = "Aporte de Regalo"
                    // "chose a gift" only when the status moved from AVAILABLE to RESERVED in this
                    // update; any other new contributor gets the "contributed" wording.
                    val message =
                        if (newGift.status == "RESERVED" && oldGift.status == "AVAILABLE") {
                            "¡${newContributor.name} eligió un regalo: ${newGift.name}!"
                        } else {
                            "¡${newContributor.name} aportó para un regalo: ${newGift.name}!"
                        }

                    // Uses the default playSound, so each contribution notification sounds.
                    showSimpleNotification(title, message)
                }
            }
        }
    }

    // === ✨ GESTIÓN DE COTIZACIONES (OFFERS) ✨ ===
    fun deleteQuotation(eventCode: String, giftId: String, offerId: String) {
        // The event is saved and synced even when no offer had that id.
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch

            // Buscamos el regalo y su lista de ofertas
            val updatedGifts = event.gifts.map { gift ->
                if (gift.id == giftId) {
                    // Filtramos para eliminar la oferta por su ID
                    val newOffers = gift.offers.filter { it.id != offerId }
                    gift.copy(offers = newOffers)
                } else gift
            }

            val updatedEvent = event.copy(gifts = updatedGifts)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    /**
     * Returns the Job so the startup coroutine can join it before uploading.
     */
    private fun runAutomaticMaintenance(): kotlinx.coroutines.Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val currentTime = System.currentTimeMillis()
            // 48 × 3,600,000 ms = 172,800,000 ms; events dated before now minus this are marked as
            // passed.
            val fortyEightHoursInMillis = 48 * 60 * 60 * 1000L
            // 120 × 3,600,000 ms = 432,000,000 ms, five days.
            val fiveDaysInMillis = 120 * 60 * 60 * 1000L

            // 1. Marcar como PASADOS
            repository.markEventsAsPassed(currentTime - fortyEightHoursInMillis)

            // 2. Limpieza de eventos antiguos creados por el usuario actual
            val allEvents = repository.allEvents.first()
            // Example: with now = T, an event dated before T − 432,000,000 and created by the
            // current user is deleted.
            val limitForDeletion = currentTime - (fiveDaysInMillis)

            for (event in allEvents) {
                // The creator email is compared without case, so only events this user created are
                // removed.
                if (event.date < limitForDeletion && event.creatorEmail.equals(currentUserEmail, ignoreCase = true)) {
                    withContext(Dispatchers.Main) {
                        // The closure runs on the main thread before deletion starts.
                        EventViewModelRunAutomaticMaintenanceClosure(event, this@EventViewModel).invoke(this)
                    }
                    // Joining deletes events one at a time and ensures all are gone before
                    // maintenance finishes.
                    deleteEvent(event).join()
                }
            }
        }
    }

    /**
     * set() replaces the whole document with this event. Errors are logged and swallowed, so
     * callers continue as if the sync had worked.
     */
    internal suspend fun syncEventToCloud(event: Event) {
        try {
            // The document id is the uppercased code, the same id the realtime listener and
            // cascade delete use.
            db.collection("events").document(event.code.uppercase()).set(event).await()
            Log.d("EventViewModel", "Evento ${event.code} sincronizado a la nube")
        } catch (e: Exception) {
            Log.e("EventViewModel", "Error al sincronizar a Firestore: ${e.message}")
        }
    }

    /**
     * The code is trimmed and uppercased to match the document id. The coroutine runs on
     * viewModelScope's default dispatcher, and onResult is called from it with the event or with
     * null.
     */
    fun fetchEventFromCloud(code: String, onResult: (Event?) -> Unit) {
        val cleanCode = code.trim().uppercase()
        viewModelScope.launch {
            try {
                val document = db.collection("events")
                    .document(cleanCode)
                    .get()
                    .await()

                // toObject returns null for a missing document, which skips the local insert and
                // reports null.
                val remoteEvent = document.toObject(Event::class.java)

                // The event is inserted before the listener and image sync start, because both
                // work from the local copy.
                if (remoteEvent != null) {
                    repository.insertEvent(remoteEvent)

                    // 4. DESCARGAMOS EL HILO
                    setupRealtimeSync(remoteEvent.code)

                    // Forzamos la descarga de imágenes ahora que Room tiene el evento (evita FK crash)
                    syncPendingImages()
                }

                // Reached with a null result when no such document exists.
                onResult(remoteEvent)
            } catch (e: Exception) {
                Log.e("EventViewModel", "Error al buscar evento: ${e.message}")
                onResult(null)
            }
        }
    }

    // CRUD
    fun toggleEventStatus(eventCode: String, currentStatus: Boolean) {
        // The new value is the inverse of currentStatus as passed in, not of the stored value, so
        // repeating the call with the same argument sets the same state.
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode)
            val updatedEvent = event?.copy(isActive = !currentStatus)

            if (updatedEvent != null) {
                repository.updateEvent(updatedEvent)
                syncEventToCloud(updatedEvent)
            }
        }
    }

    /**
     * Returns the Job so runAutomaticMaintenance can join it.
     */
    fun deleteEvent(event: Event): kotlinx.coroutines.Job {
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                // Cloud data goes first; if any delete there throws, the local row is kept and the
                // closure does not run.
                cascadeDeleteEventData(event.code)

                repository.deleteEvent(event)

                withContext(Dispatchers.Main) {
                    EventViewModelDeleteEventClosure(this@EventViewModel, event).invoke(this)
                }

            } catch (e: Exception) {
                Log.e("EventViewModel", "Error al eliminar evento en cascada: ${e.message}")
            }
        }
    }

    /**
     * ELIMINACIÓN EN CASCADA: Borra absolutamente todo rastro del evento de Firestore.
     */
    private suspend fun cascadeDeleteEventData(eventCode: String) {
        // Deletes run one by one and each is awaited; a failure midway throws and leaves later
        // collections and the event document in place.
        val cleanCode = eventCode.uppercase()

        // 1. Borrar Notificaciones
        val notifs = db.collection("event_notifications").whereEqualTo("eventId", cleanCode).get().await()
        // Notifications match on eventId, chats on eventId, proposals on eventCode, all with the
        // uppercased code.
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

    /**
     * isPassed is reset, so maintenance marks the event as passed again only 48 hours after the
     * new date.
     */
    fun rescheduleEvent(eventCode: String, newDate: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val oldEvent = repository.getEventByCode(eventCode) ?: return@launch
            val newEvent = oldEvent.copy(date = newDate, isPassed = false)
            repository.updateEvent(newEvent)
            syncEventToCloud(newEvent) // Asegura que se actualice la BD externa
            // The closure gets the event as it was before the change.
            withContext(Dispatchers.Main) { EventViewModelRescheduleEventClosure(this@EventViewModel, oldEvent).invoke(this) }
        }
    }

    /**
     * All the work is done by the closure, on the IO dispatcher.
     */
    fun addEvent(event: Event) {
        viewModelScope.launch(Dispatchers.IO) { EventViewModelAddEventClosure(event, this@EventViewModel).invoke(this) }
    }

    /**
     * Adds the current user to involvedEmails and, when a name is given, to the guest list; the
     * recoverUserEvents query looks users up in involvedEmails.
     */
    fun registerUserInvolvement(eventCode: String, name: String, phone: String) {
        if (currentUserEmail.isEmpty()) return // No podemos registrarlo sin correo

        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            var updatedEvent = event
            var needsUpdate = false

            // 1. Agregar correo a involucrados
            if (!event.involvedEmails.contains(currentUserEmail)) {
                // The involvedEmails check is an exact string match, while the guest check below
                // ignores case.
                val newInvolved = event.involvedEmails.toMutableList().apply { add(currentUserEmail) }
                updatedEvent = updatedEvent.copy(involvedEmails = newInvolved)
                needsUpdate = true
            }

            // 2. Agregar a la lista formal de "guests" si aún no está
            if (name.isNotEmpty()) {
                // Checked against the original event, which is fine because the email step does
                // not touch guests.
                val exists = event.guests.any { it.email.equals(currentUserEmail, ignoreCase = true) }
                if (!exists) {
                    // The guest is built from firstName, phone and email only; other fields keep
                    // their defaults.
                    val guest = Guest(
                        firstName = name,
                        phone = phone,
                        email = currentUserEmail
                    )
                    val newGuests = event.guests.toMutableList().apply { add(guest) }
                    updatedEvent = updatedEvent.copy(guests = newGuests)
                    needsUpdate = true
                }
            }

            // Nothing is written when the user was already listed in both places.
            if (needsUpdate) {
                repository.updateEvent(updatedEvent)
                syncEventToCloud(updatedEvent)
                Log.d("EventViewModel", "Usuario ${currentUserEmail} registrado en involucrados y lista de invitados de ${event.code}")
            }
        }
    }

    /**
     * UNDISPATCHED requests the lock before this call returns, so calls made in a row get the lock
     * in call order. Each one reads the event inside the lock and sees the gift added by the one
     * before.
     */
    fun addGiftToEvent(eventCode: String, gift: Gift) {
        // Uno tras otro y en orden: la importación CSV agrega varios regalos seguidos
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { giftWrites.withLock {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val currentGifts = event.gifts.toMutableList()
            
            // Generar correlativo: [CODIGO_EVENTO]-[INDICE] (Ej: G006-001), siguiente al mayor ya usado
            val nextIndex = (currentGifts.mapNotNull { it.giftCode.substringAfterLast('-').toIntOrNull() }.maxOrNull() ?: 0) + 1
            // Example: existing codes G006-001 and G006-004 give a maximum of 4, so next is 5 and
            // the code is "G006-005"; with no numeric suffix at all it starts at "-001". Locale.US
            // keeps the digits ASCII.
            val giftCode = "$eventCode-${String.format(Locale.US, "%03d", nextIndex)}"
            
            // Si el regalo no tiene ID (nuevo), generamos uno
            val finalId = gift.id.ifEmpty { UUID.randomUUID().toString() }
            // The code is always regenerated, and any giftCode already on the incoming gift is
            // replaced.
            val newGift = gift.copy(id = finalId, giftCode = giftCode)
            
            currentGifts.add(newGift)
            
            val updatedEvent = event.copy(gifts = currentGifts)
            // Saving and syncing stay inside the lock, so a queued cloud snapshot cannot overwrite
            // this gift with an older copy.
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        } }
    }

    /**
     * Reserves the whole gift for one person: the gift is marked RESERVED, totalContributed is set
     * to the full price and contributorCount to 1 whatever they were before, and a contributor for
     * the full price is appended.
     */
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
                        totalContributed = gift.price,
                        contributorCount = 1,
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
            // Adds the signed-in user, not the email parameter, to involvedEmails so recovery
            // finds the event later.
            if (currentUserEmail.isNotEmpty() && !newInvolved.contains(currentUserEmail)) {
                newInvolved.add(currentUserEmail)
            }
            
            val updatedEvent = event.copy(gifts = updatedGifts, involvedEmails = newInvolved)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    /**
     * Appends as given, with no duplicate check by id or email.
     */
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

    /**
     * Replaces the guest with the same id; nothing changes when no id matches, but the event is
     * still saved and synced.
     */
    fun updateGuestInEvent(eventCode: String, updatedGuest: Guest) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val newGuests = event.guests.map { if (it.id == updatedGuest.id) updatedGuest else it }

            val newEvent = event.copy(guests = newGuests)
            repository.updateEvent(newEvent)
            syncEventToCloud(newEvent)
        }
    }

    /**
     * Removes every guest with that id; a missing id leaves the list as it was.
     */
    fun removeGuestFromEvent(eventCode: String, guestId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val event = repository.getEventByCode(eventCode) ?: return@launch
            val newGuests = event.guests.filter { it.id != guestId }

            val newEvent = event.copy(guests = newGuests)
            repository.updateEvent(newEvent)
            syncEventToCloud(newEvent)
        }
    }

    /**
     * The contribution is appended, so checkForNewContributions, which announces the last item,
     * sees it.
     */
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

    /**
     * Searches the offers of every gift for the id, so the gift does not have to be known; every
     * matching offer gets the new status.
     */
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

    // Removes the current user's events (with their stored files), notifications and token
    // from the cloud, then clears the local events.
    fun wipeCloudData() {
        // Order: cloud data of each event the user created, then their Storage files, then
        // notifications, then the token document, then the local events. An exception before
        // clearAllEvents leaves the local data in place.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val eventsSnapshot = db.collection("events")
                    .whereEqualTo("creatorEmail", currentUserEmail)
                    .get().await()

                // Documents that do not convert to Event are dropped, and their data is not
                // cascaded.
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

                val notificationsSnapshot = db.collection("event_notifications")
                    .whereArrayContains("involvedEmails", currentUserEmail)
                    .get().await()

                // Only notifications listing the user in involvedEmails are removed here;
                // cascadeDeleteEventData has already removed those tied to the deleted events.
                for (doc in notificationsSnapshot.documents) {
                    db.collection("event_notifications").document(doc.id).delete().await()
                }

                // The token document id is the lowercased email.
                db.collection("user_tokens").document(currentUserEmail.lowercase()).delete().await()

                repository.clearAllEvents()

                withContext(Dispatchers.Main) {
                    EventViewModelWipeCloudDataClosure(this@EventViewModel).invoke(this)
                }

            } catch (e: Exception) {
                Log.e("Wipe", "Error al reiniciar sistema: ${e.message}")
            }
        }
    }

    /**
     * Resolves the URL through the default Storage instance. Failures such as a missing file are
     * logged, so a wipe goes on with the next file.
     */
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

    /**
     * Clears only local data; cloud documents are kept.
     */
    fun clearDatabase() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.clearAllEvents()

            // IMPORTANTE: Limpiar los listeners activos en memoria (en el hilo principal, donde se crean)
            withContext(Dispatchers.Main) {
                // Removed on the main thread, where setupRealtimeSync adds them, so the map is not
                // changed from two threads.
                activeListeners.values.forEach { it.remove() }
                activeListeners.clear()
            }
        }
    }

    /**
     * Moves the lookup to the IO dispatcher; returns null when the code is not stored.
     */
    suspend fun getEvent(eventCode: String): Event? {
        return withContext(Dispatchers.IO) {
            repository.getEventByCode(eventCode)
        }
    }

    /**
     * super.onCleared cancels viewModelScope, stopping pending launches before the listeners are
     * removed.
     */
    override fun onCleared() {
        super.onCleared()
        activeListeners.values.forEach { it.remove() }
        activeListeners.clear()

        notificationListener?.remove()
        // Uses the instance saved in the field, the one that was added in init.
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener)

        // LIMPIEZA AL MORIR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Errors are ignored, for example when registration failed in init.
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {}
        }
    }

    /** Reserve gift / contribute */
    fun contributeToGift(eventCode: String, giftId: String, amount: Double, name: String, phone: String) {
        // Example: price 300 with 200 already given; 150 makes 350, which is at least 300, so the
        // gift becomes RESERVED with this name and phone. 50 would make 250 and keep the old
        // status.
        viewModelScope.launch(Dispatchers.IO) {
            val currentEvent = repository.getEventByCode(eventCode) ?: return@launch
            
            val updatedGifts = currentEvent.gifts.map { gift ->
                if (gift.id == giftId) {
                    // The amount is added without an upper limit, so the total can exceed the
                    // price.
                    val newTotal = gift.totalContributed + amount
                    val newContributorCount = gift.contributorCount + 1
                    val status = if (newTotal >= gift.price) "RESERVED" else gift.status
                    
                    gift.copy(
                        status = status,
                        totalContributed = newTotal,
                        contributorCount = newContributorCount,
                        contributors = gift.contributors + Contributor(name, phone, currentUserEmail, amount),
                        reservedByName = if (newTotal >= gift.price) name else gift.reservedByName,
                        reservedByPhone = if (newTotal >= gift.price) phone else gift.reservedByPhone
                    )
                } else gift
            }
            val updatedEvent = currentEvent.copy(
                gifts = updatedGifts,
                involvedEmails = currentEvent.involvedEmails.toMutableList().apply {
                    // The user is added only when signed in and not yet listed.
                    if (currentUserEmail.isNotEmpty() && !contains(currentUserEmail)) add(currentUserEmail)
                }
            )
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    fun updateGift(eventCode: String, updatedGift: Gift) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentEvent = repository.getEventByCode(eventCode) ?: return@launch
            // Replaced by id; with no match the list is unchanged but still saved and synced.
            val gifts = currentEvent.gifts.map { if (it.id == updatedGift.id) updatedGift else it }
            val updatedEvent = currentEvent.copy(gifts = gifts)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

    fun deleteGift(eventCode: String, giftId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentEvent = repository.getEventByCode(eventCode) ?: return@launch
            // Removes every gift with that id; the codes of the gifts that remain are not
            // renumbered.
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
            // Appends without checking for an existing guest with the same id or email.
            val updatedGuests = currentEvent.guests + guest
            val updatedEvent = currentEvent.copy(guests = updatedGuests)
            repository.updateEvent(updatedEvent)
            syncEventToCloud(updatedEvent)
        }
    }

}
