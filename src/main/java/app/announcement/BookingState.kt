/*
 * Models a booking as empty, loading, or ready with UiText fields, a group flag and ride options.
 */
package app.announcement

import options.Option as RideOption
import text.UiText

sealed interface BookingState {
    data object Empty : BookingState

    data object Loading : BookingState

    data class Ready(
        val origin: UiText,
        val destination: UiText,
        val time: UiText,
        val passenger: UiText,
        val showGroup: Boolean,
        val rideOptions: List<RideOption>,
    ) : BookingState
}
