package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiStationResponse(
    val id: String,
    val lat: Double,
    val lng: Double,
    val name: String? = null,
    val description: String? = null,
    val address: String? = null,
    val city: String? = null,
    @Json(name = "zip_code") val zipCode: String? = null,
    val state: String? = null,
    val image: String? = null,
    @Json(name = "active") val isActive: Boolean = true,
    /** When the station opens and closes each day, in its local time ("08:00"). */
    val opens: String? = null,
    val closes: String? = null,
)
