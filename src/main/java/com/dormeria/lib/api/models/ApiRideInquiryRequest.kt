package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.Instant

/** Asks whether a ride of the product can be booked between the two locations at their times. */
data class ApiRideInquiryRequest(
    @Json(name = "product_id") val productId: String,
    val origin: Location,
    val destination: Location,
) {
    data class Location(
        val lat: Double?,
        val lng: Double?,
        @Json(name = "coordinate_source") val coordinateSource: String?,
        @Json(name = "postal_code") val postalCode: String?,
        val street: String?,
        val country: String?,
        @Json(name = "station_id") val stationId: String?,
        @Json(name = "location_type") val locationType: String?,
        @Json(name = "location_name") val locationName: String?,
        val time: Instant,
    )
}
