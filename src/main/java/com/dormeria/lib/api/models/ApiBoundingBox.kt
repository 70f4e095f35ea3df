/*
 * A latitude/longitude rectangle given by its minimum and maximum corners.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiBoundingBox(
    @Json(name = "min_lat") val minLat: Double,
    @Json(name = "min_lng") val minLng: Double,
    @Json(name = "max_lat") val maxLat: Double,
    @Json(name = "max_lng") val maxLng: Double,
)
