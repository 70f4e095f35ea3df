/*
 * Forwards validated user properties and events to Firebase Analytics. Each visit asks the
 * injected matcher first: items that pass are sent, and ones that fail are dropped with a warning.
 * Plain events go out under their own name with their parameters. Screen views are rewritten into
 * the standard screen-view event.
 */
package app.match

import logging.LogLevel
import logging.Logger
import androidx.core.os.bundleOf
import app.tracking.events.AnalyticsEventWithData
import com.google.firebase.analytics.FirebaseAnalytics
import properties.UserProperty

class FirebaseTrackingDestination(private val firebaseAnalytics: FirebaseAnalytics,
                                  private val eventValidator: TextMatcher): TextVisitor {

    override fun visitText(userProperty: UserProperty) {
        if (eventValidator.matchesText(userProperty)) {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(this, "Sending tracked User Property to Firebase: ${userProperty.name}")
            }
            firebaseAnalytics.setUserProperty(userProperty.name, userProperty.value)
        } else {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(this, "Skipping invalid Tracking User Property: ${userProperty.name}", null)
            }
        }
    }

    override fun visitOther(event: AnalyticsEventWithData) {
        if (eventValidator.matchesOther(event)) {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(this, "Sending tracked Event to Firebase: ${event.name}")
            }
            // Screen views are sent as a screen_view event carrying the screen name
            if (event.isScreenView) {
                logScreenView(event)
            } else {
                logEventWithParams(event)
            }
        } else {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(this, "Skipping invalid Tracking Event: ${event.name}", null)
            }
        }
    }

    private fun logEventWithParams(other: AnalyticsEventWithData) {
        // An event without parameters is logged with a null bundle rather than an empty one;
        // otherwise each parameter becomes one name-value entry.
        firebaseAnalytics.logEvent(other.name, if (other.parameters.isEmpty()) null else bundleOf(
            *other.parameters.map { eventData -> eventData.name to eventData.value }.toTypedArray()
        ))
    }

    private fun logScreenView(other: AnalyticsEventWithData) {
        // Only the name is sent, as the screen-name parameter; the event's own parameters are not
        // included.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to other.name
        ))
    }
}
