/*
 * Checks analytics user properties and events against length, reserved-prefix and character rules.
 * Each matcher method walks its checks in a fixed order, logs an error for the first one that
 * fails and returns false. It returns true only when every check passes. Screen-view events get a
 * longer name limit than other events.
 */
package app.match

import logging.LogLevel
import logging.Logger
import app.tracking.events.AnalyticsEventWithData
import properties.UserProperty

internal class EventValidator : TextMatcher {

    /**
     * A letter first, then only letters, digits or underscores; an empty string fails.
     */
    private val namePattern = """^[a-zA-Z][a-zA-Z0-9_]*${'$'}""".toRegex()

    override fun matchesText(userProperty: UserProperty): Boolean {
        // Checks stop at the first failure, so a 30-character name with a bad value logs only the
        // name error.
        if (userProperty.name.length > 24) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "User Property name exceeds max length (>24)! ${userProperty.name}", null)
            }
        } else if (userProperty.value.length > 36) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "User Property value exceeds max length (>36)! ${userProperty.value}", null)
            }
        } else if (listOf("firebase", "google", "ga").any { userProperty.name.startsWith(it, ignoreCase = true) }) {
            // The prefix test ignores case, so names such as "GA_x" or "Gallery" end up here as
            // well.
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "User Property name may not start with a reserved keyword. ${userProperty.name}", null)
            }
        } else if (!userProperty.name.matches(namePattern)) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "User Property name [${userProperty.name}] may only include alphanumeric characters and underscores (but may not start with an underscore)", null)
            }
        } else if (!userProperty.value.matches(namePattern)) {
            // The value must fit the same pattern as the name, so a value like "3" or "a-b" is
            // rejected.
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "User Property value [${userProperty.value}] may only include alphanumeric characters and underscores (but may not start with an underscore)", null)
            }
        } else {
            return true
        }

        return false
    }

    override fun matchesOther(event: AnalyticsEventWithData): Boolean {
        // A screen view allows 100 characters. A 60-character name therefore passes as a screen
        // view but fails as a plain event, whose limit is 40.
        if (event.name.length > maxLengthFor(event.isScreenView)) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "Event name exceeds max length (>(${maxLengthFor(event.isScreenView)}))! ${event.name}", null)
            }
        } else if (event.parameters.size > 25) {
            // Only the number of parameters is checked, not their contents; 26 parameters fail.
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "Event data exceeds max length (>25)! [name = ${event.name}, data = ${event.parameters}]", null)
            }
        } else if (listOf("firebase", "google", "ga").any { event.name.startsWith(it, ignoreCase = true) }) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "Event name may not start with a reserved keyword. ${event.name}", null)
            }
        } else if (!event.name.matches(namePattern)) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(this, "Event name [${event.name}] may only include alphanumeric characters and underscores (but may not start with an underscore)", null)
            }
        } else {
            return true
        }

        return false
    }

    // Screen view names are allowed to be longer than other event names
    private fun maxLengthFor(screenEvent: Boolean): Long {
        return if (screenEvent) 100 else 40
    }

}
