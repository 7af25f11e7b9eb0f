/*
 * Describes one provider as read from Firestore; giving every property a default supplies the
 * no-argument constructor that Firestore uses to build it.
 */
package com.gallevik.myfest.models

import com.google.firebase.firestore.DocumentId

data class Provider(
    @DocumentId
    val id: String = "", 
    val uid: String = "",
    val name: String = "",
    val description: String = "",
    val address: String = "",
    val whatsapp: String = "",
    val categories: List<String>? = emptyList(),
    val province: String = "",
    val district: String = "",
    val logoUrl: String = "",
    val headerUrl: String = "",
    val imageUrl: String = "",
    val slogan: String = "",
    val phone: String = "",
    val email: String = "",
    val website: String = "",
    val achievements: String = "",
    val rating: Float = 0f,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val distanceKm: Double = 0.0
)
