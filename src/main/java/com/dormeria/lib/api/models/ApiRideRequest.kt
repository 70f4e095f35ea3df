package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/** A ride to create: its series (empty for a single ride), passengers, options and the two stops. */
data class ApiRideRequest(
    @Json(name = "ride_series_id") val rideSeriesId: String,
    val passengers: List<Passenger>,
    val options: List<SelectedOption>,
    val origin: Location,
    val destination: Location,
) {
    data class Passenger(
        val type: String,
        @Json(name = "first_name") val firstName: String? = null,
        @Json(name = "last_name") val lastName: String? = null,
        val options: List<SelectedOption> = emptyList(),
    )

    data class SelectedOption(val slug: String, val value: Any?)

    /** A stop: a point, or a station of the product (station_id). */
    data class Location(
        val lat: Double,
        val lng: Double,
        @Json(name = "location_name") val locationName: String? = null,
        @Json(name = "station_id") val stationId: String? = null,
        val time: java.time.Instant? = null,
    )
}
