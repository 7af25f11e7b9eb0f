/*
 * Holds one event as an immutable value: codes, name, date, location, addresses, organizer emails,
 * flags, gift, guest and contribution lists, payment and invite details, and involved emails.
 * Every property has a default, so an instance can be built with no arguments.
 */
package com.gallevik.myfest.models

/**
 * Equality, hashing and copy() use all properties, including the lists. Payment and invite fields
 * default to null, while the other text fields default to an empty string.
 */
data class Event(
    val code: String = "",
    val id: String = "",
    val name: String = "",
    val date: Long = 0L,
    val province: String = "",
    val district: String = "",
    val eventAddress: String = "",
    val deliveryAddress: String = "",
    val coAdminEmail: String = "",
    val creatorEmail: String = "",
    val contactSuppliers: Boolean = false,
    val isPremiumSupplier: Boolean = false,
    val gifts: List<Gift> = emptyList(),
    val guests: List<Guest> = emptyList(),
    val generalContributions: List<Contributor> = emptyList(),

    val isActive: Boolean = true,
    val isPassed: Boolean = false,

    val qrYapeUri: String? = null,
    val qrPlinUri: String? = null,
    val phonePayment: String? = null,

    val customInviteMessage: String? = null,
    val inviteGreeting: String? = null,
    val inviteBody: String? = null,
    val inviteMediaUri: String? = null,

    val involvedEmails: List<String> = emptyList()
)
