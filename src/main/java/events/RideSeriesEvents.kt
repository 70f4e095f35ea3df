/*
 * One analytics event, sent for a tap on a ride of a booked series.
 */
package events

import app.tracking.events.AnalyticsEvent

data object CreditsOption : AnalyticsEvent("booked_rides_series_ride_tap")
