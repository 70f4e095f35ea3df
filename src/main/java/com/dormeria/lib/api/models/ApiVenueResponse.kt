package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/** A point of interest of a product's area (a venue): where it is, its name and what it is. */
data class ApiVenueResponse(
    val id: String,
    val name: String,
    val lat: Double,
    val lng: Double,
    val description: String? = null,
    @Json(name = "product_id") val productId: String? = null,
)
