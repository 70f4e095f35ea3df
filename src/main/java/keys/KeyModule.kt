package keys

import app.notification.Logger
import rideseries.RideSeriesNotifier

/** Tells the app's ride-series notifier of a series created at checkout, so it follows it. */
class KeyModule(private val rideSeriesNotifier: RideSeriesNotifier) {
    fun keyManifest(): Logger = object : Logger {
        override fun notifyRideSeriesCreated(rideSeriesId: String) {
            rideSeriesNotifier.observeRideSeries(rideSeriesId)
        }
    }
}
