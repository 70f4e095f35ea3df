package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.Instant

/**
 * The answer to a ride inquiry: the offers for the asked time (none when it can't be booked so),
 * the earliest start, the constraints the product puts on the ride, and assistance hints.
 */
data class ApiRideInquiryResponse(
    val availability: Availability,
    val constraints: Constraints,
    val offers: List<Offer> = emptyList(),
    val assistances: List<Assistance> = emptyList(),
) {
    data class Availability(@Json(name = "start_time") val startTime: Instant?)

    data class Constraints(
        @Json(name = "max_pickup_wait_time_seconds") val maxPickupWaitTimeSeconds: Int?,
        @Json(name = "max_arrival_wait_time_seconds") val maxArrivalWaitTimeSeconds: Int?,
        @Json(name = "max_price_cent") val maxPriceCent: Int?,
    )

    data class Offer(val id: String, @Json(name = "pickup_time") val pickupTime: Instant?)

    data class Assistance(
        @Json(name = "image_link") val imageLink: String?,
        @Json(name = "image_alternative_text") val imageAlternativeText: String?,
        @Json(name = "arrival_area_label") val arrivalAreaLabel: String?,
    )
}
