package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import rides.ScheduleKind
import java.time.Instant

/** A public-transport departure at the ride's station. */
data class ApiScheduleResponse(
    val type: ScheduleKind,
    @Json(name = "planned_departure") val plannedDeparture: Instant,
    @Json(name = "estimated_departure") val estimatedDeparture: Instant? = null,
    @Json(name = "line_name") val lineName: String,
    val direction: String,
    @Json(name = "platform_name") val platformName: String? = null,
    @Json(name = "station_name") val stationName: String,
)
