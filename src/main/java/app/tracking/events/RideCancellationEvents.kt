/*
 * Declares ride-creation cancellation events and the cancellation-priming screen views, each split
 * by whether the user is signed in.
 */
package app.tracking.events

data object SignedInEvent : AnalyticsEvent("ride_creation_cancelled_signed_in")

data object SignedOutEvent : AnalyticsEvent("ride_creation_cancelled_signed_out")

data object SignedInState : AnalyticsEvent("cancellation_priming_signed_in_screen", isScreenView = true)

data object SignedOutState : AnalyticsEvent("cancellation_priming_signed_out_screen", isScreenView = true)
