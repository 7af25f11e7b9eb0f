/*
 * Holds one user's wish as an immutable value.
 */
package com.gallevik.myfest.models

import com.google.firebase.firestore.DocumentId

data class Wish(
    @DocumentId
    val id: String = "",
    val userId: String = "",
    val userEmail: String = "",
    val userName: String = "",
    val description: String = "",
    val imageUrls: List<String> = emptyList(),
    val expiryDate: Long = 0L,
    val timestamp: Long = System.currentTimeMillis(),
    val active: Boolean = true,
    val category: String = ""
)
