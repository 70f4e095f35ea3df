/*
 * Analytics events for submitting the ride-update channels and for switching SMS or e-mail updates
 * on and off, one object each.
 */
package events

import app.tracking.events.AnalyticsEvent

data object ChannelSubmitted : AnalyticsEvent("ride_updates_channels_submitted")

data object SmsOn : AnalyticsEvent("ride_updates_sms_on")

data object SmsOff : AnalyticsEvent("ride_updates_sms_off")

data object EmailOn : AnalyticsEvent("ride_updates_email_on")

data object EmailOff : AnalyticsEvent("ride_updates_email_off")
