/*
 * Analytics events of the menu: its opening, a tap on each entry, a notification's action and
 * dismissal, and the logout steps, each named by its string.
 */
package events

import app.tracking.events.AnalyticsEvent

data object AccountClickedEvent : AnalyticsEvent("menu_account_clicked")

data object BookedRidesClickedEvent : AnalyticsEvent("menu_booked_rides_clicked")

data object ImprintClickedEvent : AnalyticsEvent("menu_imprint_clicked")

data object LegalClickedEvent : AnalyticsEvent("menu_legal_clicked")

/**
 * The logout events carry no menu_ prefix: logout_clicked, logout_cancelled and logout_confirmed.
 */
data object LogoutCancelledEvent : AnalyticsEvent("logout_cancelled")

data object LogoutClickedEvent : AnalyticsEvent("logout_clicked")

data object LogoutConfirmedEvent : AnalyticsEvent("logout_confirmed")

data object MessageCenterClickedEvent : AnalyticsEvent("menu_message_center_clicked")

data object MyTicketsClickedEvent : AnalyticsEvent("menu_my_tickets_clicked")

/**
 * These two notification events carry no menu_ prefix either, unlike the entry taps.
 */
data object NotificationActionClickedEvent : AnalyticsEvent("notification_action_clicked")

data object NotificationDismissedEvent : AnalyticsEvent("notification_dismissed")

data object PaymentClickedEvent : AnalyticsEvent("menu_payment_clicked")

data object ProductSelectionClickedEvent : AnalyticsEvent("menu_product_selection_clicked")

data object PromosClickedEvent : AnalyticsEvent("menu_promos_clicked")

data object ReferralsClickedEvent : AnalyticsEvent("menu_referrals_clicked")

data object SupportClickedEvent : AnalyticsEvent("menu_support_clicked")

/**
 * This event is named menu_opened and lacks the _clicked suffix that the entry taps use.
 */
data object DrawerOpenedEvent : AnalyticsEvent("menu_opened")
