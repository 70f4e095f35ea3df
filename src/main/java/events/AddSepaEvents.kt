/*
 * Two analytics events, the back and submit taps, each named by its string.
 */
package events

import app.tracking.events.AnalyticsEvent

data object BackSepaEvent : AnalyticsEvent("add_sepa_back_tap")

data object SubmitSepaEvent : AnalyticsEvent("add_sepa_submit_tap")
