/*
 * The answer to a rating: its id, and the rated ride's id if sent.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiRatingResponse(
    val id: String,
    @Json(name = "ride_id") val rideId: String? = null,
)
