/*
 * Holds a ride status and its ride data together as one value, compared by value.
 */
package app.ride

import ridestate.RideData
import ridestate.RideStatus

internal data class RideResponseChange(
    val rideStatus: RideStatus,
    val rideData: RideData
)
