/*
 * Holds a Firestore notification record; defaults on every field let the SDK construct it with no
 * arguments, and @DocumentId fills id from the document's ID.
 */
package com.gallevik.myfest.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId

data class AppNotification(
    @DocumentId
    val id: String = "",
    val creatorEmail: String = "",
    val supplierId: String = "",
    val supplierName: String = "",
    val supplierPhone: String = "",
    val supplierImage: String = "",
    val giftName: String = "",
    val giftId: String = "",
    val eventId: String = "",
    val status: String = "unread",
    val type: String = "",
    val timestamp: Timestamp? = null
)
