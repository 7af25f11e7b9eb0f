/*
 * A business's product, kept in BusinessInfo.products, with its own image list.
 */
package com.gallevik.business

data class BusinessProduct(
    val name: String = "",
    val description: String = "",
    val imageUrls: List<String> = emptyList()    // Imágenes del producto
)
