/*
 * Keeps the application context set by init. Each call to startListening opens a new Firestore
 * listener, which the caller stops by removing the returned registration. Each listener keeps its
 * own map from notification id to the last version seen, so the callback fires only for
 * notifications that are new or differ from that version.
 */
package com.gallevik.notifymanager

import android.content.Context
import android.util.Log
import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

/**
 * Live notifications ("event_notifications") of one user: those addressed to them (recipientEmail)
 * and those they are involved in (involvedEmails).
 */
object NotificationCenter {
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** Calls [onNotification] with each new or changed notification of the user. */
    fun startListening(email: String, onNotification: (EventNotification) -> Unit): ListenerRegistration {
        val normalizedEmail = email.trim().lowercase()
        val known = HashMap<String, EventNotification>()
        return FirebaseFirestore.getInstance().collection("event_notifications")
            .where(
                Filter.or(
                    Filter.arrayContains("involvedEmails", normalizedEmail),
                    Filter.equalTo("recipientEmail", normalizedEmail)
                )
            )
            .addSnapshotListener { snapshots, e ->
                if (e != null) Log.w("NotificationCenter", "Listen failed.", e)
                // On error no callback runs and the map stays as it was.
                if (e != null || snapshots == null) return@addSnapshotListener
                for (notif in snapshots.toObjects(EventNotification::class.java)) {
                    // put returns the previous entry for that id, or null the first time, so the
                    // first snapshot reports every match; a notification equal to its stored entry
                    // is skipped.
                    if (known.put(notif.id, notif) != notif) onNotification(notif)
                }
            }
    }
}
