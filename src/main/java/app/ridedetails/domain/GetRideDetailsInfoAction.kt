/*
 * Suspending lookup of a ride's details by id, which gives either rows with a more-items flag or
 * an error carrying display text.
 */
package app.ridedetails.domain

import app.ridedetails.model.RideSeriesItem
import outcome.Result2
import text.UiText

fun interface GetRideDetailsInfoAction {
    suspend operator fun invoke(rideId: String): Result2<RideDetailsInfo, RideDetailsError>

    data class RideDetailsInfo(val items: List<RideSeriesItem>, val hasMore: Boolean)

    data class RideDetailsError(val error: UiText)
}
