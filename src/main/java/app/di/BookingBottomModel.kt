/*
 * Holds the texts, ride validity, an optional link and the click callbacks for a booking bottom
 * section; bookable may also be null.
 */
package app.di

import app.booking.RideValidity
import text.UiText

data class BookingBottomModel(
    val bookable: Boolean?,
    val isFareClickable: Boolean,
    val fareText: UiText,
    val dateAndPassengerText: UiText,
    val rideValidForPassenger: RideValidity,
    val onFareClicked: () -> Unit,
    val onBookedClicked: () -> Unit,
    val publicTransportUrl: String?,
    val onBackClicked: () -> Unit,
)
