/*
 * Lists the user actions on the ride form. Only RideOptionChanged carries data: an option and its
 * untyped new value.
 */
package app.booking.ui

import options.Option as RideOption

sealed interface RideEvent {
    data object Origin : RideEvent
    data object Destination : RideEvent
    data object Passenger : RideEvent
    data object Continue : RideEvent
    data object Time : RideEvent
    data class RideOptionChanged(val option: RideOption, val value: Any) : RideEvent
}
