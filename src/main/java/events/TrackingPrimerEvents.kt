/*
 * Analytics events of the tracking primer: its screen view and the privacy-policy tap.
 */
package events

import app.tracking.events.AnalyticsEvent

data object BookingListState : AnalyticsEvent("tracking_primer_shown", isScreenView = true)

data object BookingItem : AnalyticsEvent("tracking_primer_privacy_policy_tap")
