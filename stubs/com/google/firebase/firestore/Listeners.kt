// Stand-in for the Firebase Firestore SDK and service (not served by any registry here): see README, stubs/.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

interface ListenerRegistration {
    fun remove()
}

/**
 * Carries only a message and no error code, unlike Firestore's exception.
 */
class FirebaseFirestoreException internal constructor(message: String) : FirebaseException(message)
