// Stand-in for the Firebase Auth SDK and service (not served by any registry here): see README, stubs/.
// A plain sign-in checked against no server: an e-mail sign-in makes that user current.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    @Volatile
    var currentUser: FirebaseUser? = null
        private set
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    /** Called on the main thread now and on every sign-in and sign-out, as in Firebase. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        notify(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    /** Any non-empty password is accepted (an empty one throws at once, as in Firebase); the uid is derived from the
     *  e-mail, the display name is its local part. */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(password.isNotEmpty()) { "The password must not be empty." }
        val address = email.trim().lowercase()
        if (!address.contains("@")) return Tasks.forException(FirebaseException("The email address is badly formatted."))
        val uid = UUID.nameUUIDFromBytes(address.toByteArray()).toString().replace("-", "").take(28)
        // The task is already complete when returned, unlike Firebase, whose sign-in finishes
        // later. The user lives only in memory here, while Firebase keeps it across restarts.
        return Tasks.forResult(AuthResult(signIn(FirebaseUser(uid, address, address.substringBefore('@')))))
    }

    /** Nothing here can check a Google id token: the sign-in fails, as Firebase does with a token it rejects. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        Tasks.forException(FirebaseException("The supplied auth credential (${credential.provider}) cannot be verified."))

    fun signOut() {
        signIn(null)
    }

    private fun signIn(user: FirebaseUser?): FirebaseUser? {
        currentUser = user
        listeners.forEach { notify(it) }
        return user
    }

    private fun notify(listener: AuthStateListener) {
        Handler(Looper.getMainLooper()).post { if (listener in listeners) listener.onAuthStateChanged(this) }
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, val displayName: String?)

class AuthResult internal constructor(val user: FirebaseUser?)
