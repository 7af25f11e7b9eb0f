// Stand-in for the Firebase Firestore SDK and service (not served by any registry here): see README, stubs/.
package com.google.firebase.firestore

import com.google.gson.JsonObject

open class DocumentSnapshot internal constructor(val id: String, internal val json: JsonObject?) {
    fun exists(): Boolean = json != null

    open fun <T : Any> toObject(valueType: Class<T>): T? = json?.let { Store.toObject(it, id, valueType) }
}

class QueryDocumentSnapshot internal constructor(id: String, json: JsonObject) : DocumentSnapshot(id, json) {
    override fun <T : Any> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(private val docs: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    val documents: List<DocumentSnapshot> get() = docs

    fun <T : Any> toObjects(clazz: Class<T>): List<T> = docs.map { it.toObject(clazz) }

    override fun iterator(): Iterator<QueryDocumentSnapshot> = docs.iterator()
}
