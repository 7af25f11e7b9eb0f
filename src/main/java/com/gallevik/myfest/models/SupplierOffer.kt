/*
 * Holds one supplier's offer as an immutable value, and every property has a default.
 */
package com.gallevik.myfest.models

import java.util.UUID

/**
 * Unless given, the id is a fresh random UUID, the timestamp is the creation time in milliseconds
 * and the status starts as PENDING.
 */
data class SupplierOffer(
    val id: String = UUID.randomUUID().toString(),
    val supplierName: String = "",
    val supplierEmail: String = "",
    val offerPrice: Double = 0.0,
    val message: String = "",
    val pdfUrl: String = "",
    val contactPhone: String = "",
    val isNegotiable: Boolean = false,
    val additionalServices: String = "",
    val supplierLocation: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val status: String = "PENDING"
)
