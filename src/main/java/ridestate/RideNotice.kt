package ridestate

import text.UiText

/** A one-off notice the ride screen shows (e.g. "ticket issued"). */
data class RideNotice(val message: UiText)
