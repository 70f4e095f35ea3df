/*
 * Builds a SylaVoFragment for either an existing ride or a new booking, assigning its type,
 * initial passengers and constraints before it is returned.
 */
package sylavo

import androidx.fragment.app.Fragment
import zalnotro.ZalnoTro
import ridemodels.BookingConstraints

object SylaVoFactory {

fun newForRide(
    passengers: List<ZalnoTro>,
    constraints: BookingConstraints,
    rideId: String,
): Fragment = SylaVoFragment().apply {
    // The type chosen here decides which view model SylaVoViewModelFactory builds.
    type = RideType.Existing(rideId)
    initialPassengers = passengers
    this.constraints = constraints
}

fun newBooking(
    passengers: List<ZalnoTro>,
    constraints: BookingConstraints,
): Fragment = SylaVoFragment().apply {
    type = RideType.New
    initialPassengers = passengers
    this.constraints = constraints
}
}
