/*
 * Declares how a ride series is followed by its id, returning its result directly rather than as a
 * stream.
 */
package rideseries

import rides.RideSeriesResult

interface RideSeriesNotifier {
    fun observeRideSeries(rideSeriesId: String): RideSeriesResult
}
