/*
 * A destination that opens one ride by id; hasSeriesStack defaults to false.
 */
package destinations

import navigation.Destination

data class OpenRideEvent(val rideId: String, val hasSeriesStack: Boolean = false) : Destination
