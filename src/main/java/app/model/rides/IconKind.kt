/*
 * Drawable ids for ride list icons: pin, point, removed, ride, pinned and unpinned states, and
 * station.
 */
package app.model.rides

import strings.R

object IconKind {
    val Pin: Int = R.drawable.pin
    val point: Int = R.drawable.point
    val Removed: Int = R.drawable.removed
    val ride: Int = R.drawable.ride
    val SetPinned: Int = R.drawable.set_pinned
    val SetUnpinned: Int = R.drawable.set_unpinned
    val station: Int = R.drawable.station
}
