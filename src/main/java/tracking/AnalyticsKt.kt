/*
 * Entry points that hand events and user property changes to the destination the consent tracker
 * holds at that moment, so callers never check consent themselves.
 */
package tracking

import app.tracking.events.AnalyticsEvent
import app.tracking.events.AnalyticsEventWithData
import app.tracking.events.EventParameter
import properties.UserProperty
import property.UserPropertyUpdate

fun logEvent(event: AnalyticsEvent, data: List<EventParameter> = emptyList()) {
    // Reads the destination at call time and fails if AnalyticsComponent.instance was never set.
    AnalyticsComponent.instance.tracker.state.get()
        .visitOther(AnalyticsEventWithData(event, data))
}

fun setUserProperty(userProperty: UserProperty) {
    AnalyticsComponent.instance.tracker.state.get()
        .visitText(UserPropertyUpdate(userProperty))
}
