/*
 * Receives notice, by id, that a ride series was created.
 */
package app.notification

interface Logger {
    fun notifyRideSeriesCreated(rideSeriesId: String)
}
