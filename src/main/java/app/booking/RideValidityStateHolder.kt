package app.booking

import java.time.ZoneId

/**
 * The checkout store's state: no ride yet, or a ride at its checkout step in a region.
 */
sealed interface RideValidityStateHolder {
    data object Empty : RideValidityStateHolder

    data class Ride(
        val rideState: RideStateRef,
        val region: Region,
    ) : RideValidityStateHolder

    data class Region(val timeZone: ZoneId)
}
