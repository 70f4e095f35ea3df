/*
 * A tracking destination that sends nothing; each visit only writes a debug line naming the
 * property or event.
 */
package app.match

import logging.LogLevel
import logging.Logger
import app.tracking.events.AnalyticsEventWithData
import properties.UserProperty

data object LoggingTrackingDestination : TextVisitor {

    override fun visitText(userProperty: UserProperty) {
        if (Logger.isLoggable(LogLevel.DEBUG)) {
            Logger.debug(this, "Not Tracking: ${userProperty.name}")
        }
    }

    override fun visitOther(event: AnalyticsEventWithData) {
        if (Logger.isLoggable(LogLevel.DEBUG)) {
            Logger.debug(this, "Not Tracking: ${event.name}")
        }
    }

}
