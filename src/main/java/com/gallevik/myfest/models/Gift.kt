/*
 * Gift record whose every property has a default, so Kotlin also gives it a no-argument
 * constructor. It nests contributors and supplier offers, and Converters stores whole lists of it
 * as JSON.
 */
package com.gallevik.myfest.models

data class Gift(
    val id: String = "",
    val giftCode: String = "",
    val name: String = "",
    val description: String = "",
    val price: Double = 0.0,
    val imageUri: String? = null,
    val status: String = "AVAILABLE",
    val isPhysical: Boolean = true,
    val isEssential: Boolean = false,
    val enableGroupContributions: Boolean = false,
    val supplierUrl: String? = null,
    val contributors: List<Contributor> = emptyList(),
    val totalContributed: Double = 0.0,
    val contributorCount: Int = 0,
    val reservedByName: String = "",
    val reservedByPhone: String = "",
    val reservedByEmail: String = "",
    val offers: List<SupplierOffer> = emptyList()
)
