/*
 * Pairs a rideId string with an integer rideVersion, compared by value.
 */
package app.map

data class CancelRide(
    val rideId: String,
    val rideVersion: Int
)
