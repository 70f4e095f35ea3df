/*
 * Analytics events of the passenger options screen: back presses and floating-button taps in the
 * booking and ride flows, plus the confirm tap.
 */
package events

import app.tracking.events.AnalyticsEvent

data object BookingBackPressed : AnalyticsEvent("passenger_options_booking_back_pressed")

data object BookingFabClicked : AnalyticsEvent("passenger_options_booking_fab_clicked")

data object RideBackPressed : AnalyticsEvent("passenger_options_ride_back_pressed")

data object RideFabClicked : AnalyticsEvent("passenger_options_ride_fab_clicked")

data object ConfirmClicked : AnalyticsEvent("passenger_options_confirm_clicked")
