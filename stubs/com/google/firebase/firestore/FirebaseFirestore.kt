// Stand-in for the Firebase Firestore SDK and service (not served by any registry here): see README, stubs/.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.firebase.Timestamp
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

/** The service: the documents of every collection, kept in this process and shared by all its users. */
internal object Store {
    private val gson: Gson = GsonBuilder()
        .serializeSpecialFloatingPointValues()
        .registerTypeAdapter(Timestamp::class.java, JsonSerializer<Timestamp> { t, _, _ ->
            JsonObject().apply { addProperty("seconds", t.seconds); addProperty("nanoseconds", t.nanoseconds) }
        })
        .registerTypeAdapter(Timestamp::class.java, JsonDeserializer { json, _, _ ->
            json.asJsonObject.let { Timestamp(it["seconds"].asLong, it["nanoseconds"].asInt) }
        })
        .create()
    private val collections = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private val watches = CopyOnWriteArrayList<Watch<*>>()

    fun toValue(value: Any?): JsonElement = gson.toJsonTree(value)

    /** An object (or map) as a document; @DocumentId fields are not stored, as in Firestore. */
    fun toDocument(data: Any): JsonObject = gson.toJsonTree(data).asJsonObject.also { doc ->
        documentIdFields(data.javaClass).forEach { doc.remove(it.name) }
    }

    fun <T> toObject(doc: JsonObject, id: String, valueType: Class<T>): T = gson.fromJson(doc, valueType).also { obj ->
        documentIdFields(valueType).forEach { it.isAccessible = true; it.set(obj, id) }
    }

    private fun documentIdFields(type: Class<*>) =
        generateSequence(type) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { it.isAnnotationPresent(DocumentId::class.java) }

    /** Firestore's ordering within one type: numbers, strings, booleans, timestamps; null when not comparable. */
    fun compare(a: JsonElement?, b: JsonElement?): Int? = when {
        a is JsonPrimitive && b is JsonPrimitive && a.isNumber && b.isNumber -> a.asBigDecimal.compareTo(b.asBigDecimal)
        a is JsonPrimitive && b is JsonPrimitive && a.isString && b.isString -> a.asString.compareTo(b.asString)
        a is JsonPrimitive && b is JsonPrimitive && a.isBoolean && b.isBoolean -> a.asBoolean.compareTo(b.asBoolean)
        a is JsonObject && b is JsonObject && a.has("seconds") && b.has("seconds") ->
            compareValuesBy(a, b, { it["seconds"].asLong }, { it["nanoseconds"]?.asInt ?: 0 })
        else -> null
    }

    @Synchronized
    fun read(path: String): List<Pair<String, JsonObject>> =
        collections[path].orEmpty().map { (id, doc) -> id to doc.deepCopy() }

    @Synchronized
    fun read(path: String, id: String): JsonObject? = collections[path]?.get(id)?.deepCopy()

    /** Stores (or with null removes) a document and tells the listeners of its collection. */
    fun write(path: String, id: String, doc: JsonObject?) {
        synchronized(this) {
            if (doc == null) collections[path]?.remove(id) else collections.getOrPut(path) { LinkedHashMap() }[id] = doc
        }
        watches.filter { it.path == path }.forEach { it.post() }
    }

    /** Sets one field of an existing document; false when there is no such document. */
    fun update(path: String, id: String, field: String, value: Any?): Boolean {
        synchronized(this) {
            val doc = collections[path]?.get(id) ?: return false
            doc.add(field, toValue(value))
        }
        watches.filter { it.path == path }.forEach { it.post() }
        return true
    }

    /** A snapshot listener: called on the main thread now and after every change of what [read] returns. */
    fun <T> watch(path: String, read: () -> Pair<Any?, T>, listener: EventListener<T>): ListenerRegistration =
        Watch(path, read, listener).also { watches += it; it.post() }

    private class Watch<T>(
        val path: String,
        private val read: () -> Pair<Any?, T>,
        private val listener: EventListener<T>
    ) : ListenerRegistration {
        @Volatile private var removed = false
        private var last: Any? = Any() // what was delivered last (main thread only)

        fun post() {
            Handler(Looper.getMainLooper()).post {
                if (removed) return@post
                val (key, value) = read()
                if (key != last) {
                    last = key
                    listener.onEvent(value, null)
                }
            }
        }

        override fun remove() {
            removed = true
            watches -= this
        }
    }
}
