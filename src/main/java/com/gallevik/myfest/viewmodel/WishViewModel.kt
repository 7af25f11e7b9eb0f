/*
 * Keeps a live, newest-first list of the signed-in user's wishes from the Firestore "wishes"
 * collection, and creates and deletes wishes along with their images in Firebase Storage.
 * Construction starts the listener and a background sweep of expired wishes. saveWish uploads the
 * images before it writes the document. deleteWish removes the document first and then its images.
 * The single listener registration is replaced on every reload and removed in onCleared.
 */
package com.gallevik.myfest.viewmodel

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.gallevik.myfest.models.Wish
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.util.UUID

class WishViewModel(application: Application) : AndroidViewModel(application) {

    private val db = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance("gs://app-bucket.example")
    private val auth = FirebaseAuth.getInstance()

    private val _userWishes = MutableLiveData<List<Wish>>()
    val userWishes: LiveData<List<Wish>> = _userWishes
    /**
     * Holds the one active snapshot listener, so at most one query feeds _userWishes at a time.
     */
    private var wishesListener: ListenerRegistration? = null

    init {
        loadUserWishes()
        runMaintenance()
    }

    /**
     * Yields an empty string when nobody is signed in, and loadUserWishes uses that emptiness to
     * skip querying.
     */
    private fun getCurrentUserEmail() = auth.currentUser?.email ?: ""
    private fun getCurrentUserId() = auth.currentUser?.uid ?: ""
    private fun getCurrentUserName() = auth.currentUser?.displayName ?: "Usuario"

    fun loadUserWishes() {
        val email = getCurrentUserEmail()
        if (email.isEmpty()) return

        // The old listener is removed first, so repeated calls do not stack listeners that all
        // write the same LiveData.
        wishesListener?.remove()
        wishesListener = db.collection("wishes")
            .whereEqualTo("userEmail", email)
            .orderBy("timestamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshots, e ->
                if (e != null) {
                    Log.w("WishViewModel", "Listen failed.", e)
                    // On a listener error the previously published list stays unchanged.
                    return@addSnapshotListener
                }

                // A null snapshot publishes an empty list instead of leaving stale data.
                val wishes = snapshots?.toObjects(Wish::class.java) ?: emptyList()
                _userWishes.value = wishes
            }
    }

    fun saveWish(description: String, category: String, expiryDate: Long, imageUris: List<Uri>, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                val uploadedUrls = mutableListOf<String>()
                // Uploads run one after another, and failed ones are simply dropped: with three
                // URIs and one failed upload, the wish is saved with two URLs and still reports
                // true.
                for (uri in imageUris) {
                    val url = uploadImage(uri)
                    if (url != null) uploadedUrls.add(url)
                }

                // This id is both a field of the wish and the document key, which lets deleteWish
                // address the document through wish.id.
                val wishId = UUID.randomUUID().toString()
                val wish = Wish(
                    id = wishId,
                    userId = getCurrentUserId(),
                    userEmail = getCurrentUserEmail(),
                    userName = getCurrentUserName(),
                    description = description,
                    imageUrls = uploadedUrls,
                    expiryDate = expiryDate,
                    timestamp = System.currentTimeMillis(),
                    active = true,
                    category = category
                )

                // Any exception from this write, or from building the wish, ends in
                // onComplete(false).
                db.collection("wishes").document(wish.id).set(wish).await()
                onComplete(true)
            } catch (e: Exception) {
                Log.e("WishViewModel", "Error saving wish: ${e.message}")
                onComplete(false)
            }
        }
    }

    // Returns the download URL of the uploaded image, or null if the upload failed.
    private suspend fun uploadImage(uri: Uri): String? {
        return try {
            // A random name per upload keeps images from overwriting each other.
            val fileName = "wishes/${UUID.randomUUID()}.webp"
            val ref = storage.reference.child(fileName)
            ref.putFile(uri).await()
            ref.downloadUrl.await().toString()
        } catch (e: Exception) {
            null
        }
    }

    fun deleteWish(wish: Wish) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Each image deletion has its own try, so one failure is logged and the remaining
                // URLs are still attempted.
                db.collection("wishes").document(wish.id).delete().await()
                wish.imageUrls.forEach { url ->
                    try { storage.getReferenceFromUrl(url).delete().await() } catch (e: Exception) { Log.w("WishViewModel", "Could not delete image: ${e.message}") }
                }
            } catch (e: Exception) { Log.e("WishViewModel", "Error deleting wish: ${e.message}") }
        }
    }

    // Deletes all wishes whose expiry date (when set) has passed.
    private fun runMaintenance() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val now = System.currentTimeMillis()
                // The lower bound excludes wishes whose expiryDate is 0, and the query has no user
                // filter, so it sweeps expired wishes of every user.
                val expired = db.collection("wishes").whereLessThan("expiryDate", now).whereGreaterThan("expiryDate", 0).get().await()
                expired.documents.forEach { doc ->
                    val wish = doc.toObject(Wish::class.java)
                    // Each deleteWish call starts its own coroutine, so deletions are not awaited
                    // by this loop.
                    if (wish != null) deleteWish(wish)
                }
            } catch (e: Exception) { Log.e("WishViewModel", "Maintenance error: ${e.message}") }
        }
    }

    override fun onCleared() {
        super.onCleared()
        wishesListener?.remove()
    }
}
