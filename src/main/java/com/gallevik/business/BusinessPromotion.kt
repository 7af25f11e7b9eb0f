/*
 * Holds a promotion's title, description and image URLs, all defaulting to empty.
 */
package com.gallevik.business

data class BusinessPromotion(
    val title: String = "",
    val description: String = "",
    val imageUrls: List<String> = emptyList()
)
