/*
 * Analytics entry points: every track and log function here forwards the event to logEvent,
 * trackEvent with its parameters, and setUserProperty goes to the package-level function.
 */
package tracking

import app.tracking.events.AnalyticsEvent
import app.tracking.events.EventParameter
import properties.UserProperty

object Analytics {

    fun track(event: AnalyticsEvent) = logEvent(event)

    fun setUserProperty(userProperty: UserProperty) = tracking.setUserProperty(userProperty)
}

fun track(event: AnalyticsEvent) = logEvent(event)

fun trackScreen(event: AnalyticsEvent) = logEvent(event)

fun trackEvent(event: AnalyticsEvent, parameters: List<EventParameter> = emptyList()) = logEvent(event, parameters)

fun AnalyticsEvent.logEvent() = logEvent(this)

fun AnalyticsEvent.log() = logEvent(this)
