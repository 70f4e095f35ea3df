package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/** An unsettled payment of the user: the amount in minor units and the rides it is for. */
data class ApiFailedPayment(
    val id: Int,
    val amount: Int,
    val currency: String,
    @Json(name = "ride_ids") val rideIds: List<String>,
)
