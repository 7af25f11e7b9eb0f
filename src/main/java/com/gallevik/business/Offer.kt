/*
 * Holds an offer's id, text, price and image URL, defaulting to empty or zero.
 */
package com.gallevik.business

data class Offer(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val price: Double = 0.0,
    val imageUrl: String = ""
)
