/*
 * Declares personal-discounts screen events and payment-method selection confirm and cancel
 * events; only ScreenEnterEvent is a screen view.
 */
package app.tracking.events

data object ScreenEnterEvent : AnalyticsEvent("personal_discounts_screen", isScreenView = true)

data object ScreenViewEvent : AnalyticsEvent("personal_discounts_back_tap")

data object SelectionConfirmed : AnalyticsEvent("payment_method_selection_confirmed")

data object SelectionCancelled : AnalyticsEvent("payment_method_selection_cancelled")
