/*
 * Declares analytics events for the concession apply flow, an action list screen and the
 * notification settings toggles. ViewCreatedEvent is the only screen view.
 */
package app.tracking.events

data object MenuAccountConcessionApplyCtaTap : AnalyticsEvent("menu_account_concession_apply_cta_tap")

data object MenuAccountConcessionBackCtaTap : AnalyticsEvent("menu_account_concession_back_cta_tap")

data object ViewCreatedEvent : AnalyticsEvent("action_list_view_created", isScreenView = true)

data object FirstActionEvent : AnalyticsEvent("action_list_first_action")

data object SecondActionEvent : AnalyticsEvent("action_list_second_action")

data object BackPressedEvent : AnalyticsEvent("action_list_back_pressed")

/**
 * The five notification_settings events cover opening the system settings and switching push and
 * the message center off and on. Only their strings are logged.
 */
data object EmailValidator : AnalyticsEvent("notification_settings_open_system_settings")

data object CreditItem : AnalyticsEvent("notification_settings_push_off")

data object RideSeriesViewModelFactory : AnalyticsEvent("notification_settings_push_on")

data object TicketActions : AnalyticsEvent("notification_settings_message_center_off")

data object AccountScreen : AnalyticsEvent("notification_settings_message_center_on")
