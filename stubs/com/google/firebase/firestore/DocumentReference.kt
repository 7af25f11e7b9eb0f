// Stand-in for the Firebase Firestore SDK and service (not served by any registry here): see README, stubs/.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(private val path: String, val id: String) {
    /**
     * This task is already complete, read from memory; Firestore completes it later, after a
     * server or cache read.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, Store.read(path, id)))

    fun set(data: Any): Task<Void> {
        Store.write(path, id, Store.toDocument(data))
        return Tasks.forResult(null)
    }

    fun update(field: String, value: Any?): Task<Void> =
        if (Store.update(path, id, field, value)) Tasks.forResult(null)
        else Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: $path/$id"))

    fun delete(): Task<Void> {
        Store.write(path, id, null)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        Store.watch(path, { Store.read(path, id).let { it to DocumentSnapshot(id, it) } }, listener)
}
