package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.Instant

/** A stop of a ride (pick-up or drop-off): its place, and its time or time window. */
data class ApiRideStopResponse(
    val time: Instant? = null,
    @Json(name = "time_window_start") val timeWindowStart: Instant? = null,
    @Json(name = "time_window_end") val timeWindowEnd: Instant? = null,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val address: ApiAddress? = null,
)
