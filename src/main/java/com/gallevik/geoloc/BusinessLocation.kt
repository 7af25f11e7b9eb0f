package com.gallevik.geoloc

/**
 * Data class representing a business location
 */
data class BusinessLocation(
    val providerId: String = "",
    val name: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val distanceKm: Double = 0.0
)
