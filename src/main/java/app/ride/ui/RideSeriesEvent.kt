package app.ride.ui

/**
 * Closed set of events that ride series UI passes to its handler.
 */
sealed interface RideSeriesEvent {
    data object OnBackPressed : RideSeriesEvent
    data object OnCancelClicked : RideSeriesEvent
    data class OnRideClicked(val rideId: String) : RideSeriesEvent
}
