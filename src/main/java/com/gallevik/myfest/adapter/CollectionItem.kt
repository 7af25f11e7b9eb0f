/*
 * Value for one CollectionAdapter row; contributors defaults to empty.
 */
package com.gallevik.myfest.adapter

import com.gallevik.myfest.models.Contributor

data class CollectionItem(
    val title: String,
    val type: String,
    val amount: Double,
    val contributors: List<Contributor> = emptyList()
)
