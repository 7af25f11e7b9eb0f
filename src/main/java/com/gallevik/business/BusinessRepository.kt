/*
 * Reads and writes business documents in the Firestore "providers" collection: a live listener
 * pushes each change of one document, and updates replace that document by id.
 */
package com.gallevik.business

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

class BusinessRepository {
    private val firestore = FirebaseFirestore.getInstance()
    private val businessCollection = firestore.collection("providers")

    fun listenToBusinessInfo(businessId: String, onUpdate: (BusinessInfo?) -> Unit): ListenerRegistration =
        businessCollection.document(businessId)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.e("BusinessRepository", "Error escuchando cambios", error)
                    return@addSnapshotListener
                }
                // A missing document gives null; otherwise the document id overrides the stored id
                // field. On error the listener only logs, so onUpdate is not called.
                onUpdate(snapshot?.toObject(BusinessInfo::class.java)?.copy(id = snapshot.id))
            }

    fun updateBusinessInfo(info: BusinessInfo, onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        if (info.id.isEmpty()) return onFailure(Exception("ID de negocio no puede estar vacío"))

        // A set without merge replaces the whole stored document with this record.
        businessCollection.document(info.id).set(info)
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onFailure(it) }
    }
}
