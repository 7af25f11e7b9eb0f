/*
 * Describes one promotion as read from Firestore; every property has a default, so Firestore can
 * build it with no arguments.
 */
package com.gallevik.myfest.models

import com.google.firebase.firestore.DocumentId

data class Promotion(
    @DocumentId
    val id: String = "",
    val details: String = "",
    val cost: String = "",
    val category: String = "",
    val imageUrls: List<String> = emptyList(),
    val active: Boolean = true,
    val endDate: Long = 0L,
    val startDate: Long = 0L,
    val createdAt: Long = 0L,
    val providerName: String = "",
    val providerWhatsapp: String = "",
    val providerId: String = "",
    val province: String = "",
    val district: String = ""
)
