/*
 * Pairs a latitude with a longitude as two immutable Double values.
 */
package com.gallevik.geoloc

data class UserCoordinates(
    val lat: Double,
    val lng: Double
)
