package directions

import navigation.Destination
import rides.RideReference

/** A booked ride to show, or a ride series to cancel. */
data class NavigateAction(val rideReference: RideReference) : Destination
