package ridestate

/** A one-off text the ride screen shows in its sheet, e.g. the shuttle's info. */
data class RideText(val content: Any)
