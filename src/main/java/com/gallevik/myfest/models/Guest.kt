/*
 * Guest record; each new Guest gets a random UUID as its id unless one is passed in.
 */
package com.gallevik.myfest.models

import java.util.UUID

data class Guest(
    val id: String = UUID.randomUUID().toString(),
    val firstName: String = "",
    val lastName: String = "",
    val phone: String = "",
    val email: String = ""
)
