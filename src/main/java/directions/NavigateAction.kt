package directions

import navigation.Destination
import rides.RideReference

/** The cancellation of a booked ride or of a whole ride series. */
data class NavigateAction(val rideReference: RideReference) : Destination
