package directions

import navigation.Destination
import route.RouteField

/** The details (receipt) of a booking. */
data class RideDetailsEvent(val bookingId: String) : Destination

/** Goes to [destination]. */
data class NavigateEvent(val destination: Destination) : Destination

/** A new ride on the map from [origin] to [destination], at [schedule] when given. */
data class RouteRequest(
    val origin: RouteField,
    val destination: RouteField,
    val schedule: RouteField?,
) : Destination
