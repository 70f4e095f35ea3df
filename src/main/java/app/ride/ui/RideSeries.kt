/*
 * Holds a single ride series identifier string and nothing else.
 */
package app.ride.ui

class RideSeries(
    val rideSeriesId: String
)
