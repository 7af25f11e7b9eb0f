// Stand-in for the Firebase Firestore SDK and service (not served by any registry here): see README, stubs/.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonArray
import com.google.gson.JsonObject

open class Query internal constructor(
    internal val path: String,
    private val filters: List<Filter> = emptyList(),
    private val order: Pair<String, Direction>? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun where(filter: Filter): Query = Query(path, filters + filter, order)

    fun whereEqualTo(field: String, value: Any?): Query = where(Filter.equalTo(field, value))

    fun whereArrayContains(field: String, value: Any): Query = where(Filter.arrayContains(field, value))

    fun whereLessThan(field: String, value: Any): Query = where(Filter.lessThan(field, value))

    fun whereGreaterThan(field: String, value: Any): Query = where(Filter.greaterThan(field, value))

    /** As in Firestore, documents without [field] are left out. */
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query = Query(path, filters, field to direction)

    /**
     * This task is already complete here, unlike Firestore, which completes it after a server or
     * cache read.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(run()))

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        Store.watch(path, { run().let { docs -> docs.map { it.id to it.json } to QuerySnapshot(docs) } }, listener)

    private fun run(): List<QueryDocumentSnapshot> {
        // Without orderBy, documents come back in insertion order here; Firestore orders them by
        // document ID.
        var docs = Store.read(path).filter { (_, doc) -> filters.all { it.matches(doc) } }
        order?.let { (field, direction) ->
            val sign = if (direction == Direction.DESCENDING) -1 else 1
            // Values of different types count as equal here, while Firestore orders mixed types,
            // with booleans before numbers before strings.
            docs = docs.filter { it.second.has(field) }
                .sortedWith { a, b -> sign * (Store.compare(a.second[field], b.second[field]) ?: 0) }
        }
        return docs.map { (id, doc) -> QueryDocumentSnapshot(id, doc) }
    }
}

class CollectionReference internal constructor(path: String) : Query(path) {
    fun document(documentPath: String): DocumentReference {
        require(documentPath.isNotEmpty()) { "Invalid document reference: empty document path in $path" }
        return DocumentReference(path, documentPath)
    }
}

class Filter private constructor(internal val matches: (JsonObject) -> Boolean) {
    companion object {
        @JvmStatic
        fun equalTo(field: String, value: Any?): Filter = Store.toValue(value).let { v -> Filter { it[field] == v } }

        @JvmStatic
        fun arrayContains(field: String, value: Any): Filter =
            Store.toValue(value).let { v -> Filter { (it[field] as? JsonArray)?.contains(v) == true } }

        @JvmStatic
        fun or(vararg filters: Filter): Filter = Filter { doc -> filters.any { it.matches(doc) } }

        internal fun lessThan(field: String, value: Any): Filter =
            Store.toValue(value).let { v -> Filter { (Store.compare(it[field], v) ?: 0) < 0 } }

        internal fun greaterThan(field: String, value: Any): Filter =
            Store.toValue(value).let { v -> Filter { (Store.compare(it[field], v) ?: 0) > 0 } }
    }
}
