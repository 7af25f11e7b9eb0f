/*
 * A business's featured entry, kept in BusinessInfo.featured; all-default fields allow a
 * no-argument constructor.
 */
package com.gallevik.business

data class BusinessFeatured(
    val name: String = "",
    val description: String = "",
    val imageUrls: List<String> = emptyList(), // Imágenes del destacado
    val isFeatured: Boolean = false
)
