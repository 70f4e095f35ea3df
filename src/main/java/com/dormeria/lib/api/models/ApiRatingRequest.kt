/*
 * Request body that rates a ride. Moshi writes each camelCase property under its snake_case JSON
 * name, and every field is nullable with a null default, so a caller sets only the criteria it
 * rates.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/**
 * The ratings are plain Ints, and no range is checked here.
 */
data class ApiRatingRequest(
    @Json(name = "ride_id") val rideId: String? = null,
    val comment: String? = null,
    @Json(name = "driver_rating") val driverRating: Int? = null,
    @Json(name = "vehicle_rating") val vehicleRating: Int? = null,
    @Json(name = "ride_rating") val rideRating: Int? = null,
    @Json(name = "service_rating") val serviceRating: Int? = null,
    @Json(name = "punctuality_rating") val punctualityRating: Int? = null,
    @Json(name = "waiting_time_rating") val waitingTimeRating: Int? = null,
    @Json(name = "vehicle_cleanliness_rating") val vehicleCleanlinessRating: Int? = null,
    @Json(name = "autonomous_happiness_rating") val autonomousHappinessRating: Int? = null,
    @Json(name = "autonomous_feeling_of_security_rating") val autonomousFeelingOfSecurityRating: Int? = null,
)
