/*
 * Analytics events of the credits screen: its view, flagged as a screen view, the back tap, and
 * the payment-method choice and cancel.
 */
package events

import app.tracking.events.AnalyticsEvent

data object CreditsScreenViewed : AnalyticsEvent("credits", isScreenView = true)

data object CreditsBackPressed : AnalyticsEvent("credits_back_tap")

data object CreditOptionSelected : AnalyticsEvent("credits_payment_method_select_tap")

data object CreditDialogCancelled : AnalyticsEvent("credits_payment_method_cancel_tap")
