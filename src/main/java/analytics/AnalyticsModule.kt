package analytics

import app.api.CombinedApi
import ridedata.PollingRideObserver
import ridedata.RideObserver

/** Follows the ride being created on the backend, for its live updates. */
class AnalyticsModule(private val api: CombinedApi) {
    fun analyticsTracker(): RideObserver = PollingRideObserver(api)
}
