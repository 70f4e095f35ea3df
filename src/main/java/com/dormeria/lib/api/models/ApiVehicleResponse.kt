/*
 * The vehicle serving a ride: descriptive text fields and an image URL, all nullable with null
 * defaults. autonomous is false when the JSON omits it.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiVehicleResponse(
    val nickname: String? = null,
    val manufacturer: String? = null,
    val model: String? = null,
    val color: String? = null,
    @Json(name = "license_plate") val licensePlate: String? = null,
    @Json(name = "additional_info") val additionalInfo: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    /** Whether the vehicle drives itself. */
    val autonomous: Boolean = false,
)
