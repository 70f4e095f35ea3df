package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.Instant

/** A stop of a ride (pick-up or drop-off) with its time or time window. */
data class ApiRideStopResponse(
    val time: Instant? = null,
    @Json(name = "time_window_start") val timeWindowStart: Instant? = null,
    @Json(name = "time_window_end") val timeWindowEnd: Instant? = null,
)
