/*
 * Holds one notification record mapped from a Firestore document, with id filled from that
 * document's key through @DocumentId.
 */
package com.gallevik.notifymanager.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId

/**
 * All properties have defaults, so Kotlin emits the no-argument constructor Firestore's object
 * mapping needs; fields missing from a stored document keep these defaults, with status falling
 * back to "pending" and pdfUrl and timestamp staying null.
 */
data class EventNotification(
    @DocumentId val id: String = "",
    val eventId: String = "",
    val giftId: String = "",
    val giftName: String = "",
    val supplierId: String = "",
    val supplierName: String = "",
    val supplierEmail: String = "",
    val email: String = "",
    val creatorEmail: String = "",
    val recipientEmail: String = "",
    val involvedEmails: List<String> = emptyList(),
    val pdfUrl: String? = null,
    val status: String = "pending",
    val type: String = "",
    val timestamp: Timestamp? = null,
    val price: String = "",
    val contactPhone: String = "",
    val offerPrice: Double = 0.0,
    val supplierLocation: String = "",
    val proposalId: String = "",
    val isNegotiable: Boolean = false,
    val additionalServices: String = "",
    // --- שדה למעקב אחר בקשות WISH ---
    val wishId: String = "" // empty if not associated with a wish
)
