/*
 * Holds one contributor's contact details and amount; defaults allow no-argument construction.
 */
package com.gallevik.myfest.models

data class Contributor(
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val amount: Double = 0.0
)
