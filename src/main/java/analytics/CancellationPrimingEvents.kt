/*
 * Analytics events for the cancellation priming screen's cancel, dismiss and open-app buttons,
 * each a singleton with a fixed name.
 */
package analytics

import app.tracking.events.AnalyticsEvent

data object CancelClickedEvent : AnalyticsEvent("cancellation_priming_cancel_clicked")

data object DismissClickedEvent : AnalyticsEvent("cancellation_priming_dismiss_clicked")

data object OpenAppClickedEvent : AnalyticsEvent("cancellation_priming_open_app_clicked")
