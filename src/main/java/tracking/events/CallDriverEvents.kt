/*
 * Analytics events of the call-driver dialog: shown, confirm tap, dismiss tap.
 */
package tracking.events

import app.tracking.events.AnalyticsEvent

data object Shown : AnalyticsEvent("call_driver_dialog_shown")

data object Primary : AnalyticsEvent("call_driver_dialog_confirm_tap")

data object Dismiss : AnalyticsEvent("call_driver_dialog_dismiss_tap")
