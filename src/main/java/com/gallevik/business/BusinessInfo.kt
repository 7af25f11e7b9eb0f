package com.gallevik.business

import com.google.firebase.Timestamp

/**
 * Business record with products, promotions and featured entries nested inside. Every property has
 * a default, giving the no-argument constructor Firestore's object mapping needs. Unset
 * coordinates therefore read as 0.0, 0.0, and createdAt/updatedAt stay null until set.
 */
data class BusinessInfo(
    val id: String = "",                         // ID del documento
    val uid: String = "",                        // UID del dueño
    val name: String = "",                       // Nombre del negocio
    val slogan: String = "",                     // Slogan
    val province: String = "",                   // Provincia
    val district: String = "",                   // Distrito
    val address: String = "",                    // Dirección legible
    val whatsapp: String = "",                   // WhatsApp principal
    val phone: String = "",                      // Telefono / Celular
    val email: String = "",                      // Email
    val website: String = "",                    // Página web
    val description: String = "",                // Descripción larga
    val achievements: String = "",               // Logros / Achievements
    val categories: List<String> = emptyList(),  // Categorías seleccionadas
    val logoUrl: String = "",                    // URL del logo
    val headerUrl: String = "",                  // URL de la cabecera
    val imageUrls: List<String> = emptyList(),   // Galería
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val products: List<BusinessProduct> = emptyList(),
    val promotions: List<BusinessPromotion> = emptyList(),
    val featured: List<BusinessFeatured> = emptyList(),
    val createdAt: Timestamp? = null,
    val updatedAt: Timestamp? = null
)
