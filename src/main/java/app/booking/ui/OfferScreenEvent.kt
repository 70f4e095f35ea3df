/*
 * These are the events the offer content reports to OfferScreen: picking an offer by solution id,
 * or cancelling.
 */
package app.booking.ui

import app.tracking.events.AnalyticsEvent

sealed interface OfferScreenEvent {
    data class OfferClicked(val solutionId: String, val trackEvent: AnalyticsEvent?) : OfferScreenEvent

    data object CancelClicked : OfferScreenEvent
}
