package com.dormeria.lib.api.models

import com.squareup.moshi.Json

class ApiCancellationRequest(
    /** The version of the ride the passenger saw; the backend refuses to cancel a newer one. */
    @Json(name = "ride_version") val rideVersion: Int? = null,
)
