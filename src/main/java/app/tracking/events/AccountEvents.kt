/*
 * Declares analytics events for the account screens: editing the name and email, deleting the
 * account, and the marketing primer. Each event is a singleton carrying only its logged name, and
 * PrimerShownEvent is the only screen view.
 */
package app.tracking.events

data object BackButtonTracking : AnalyticsEvent("edit_name_back_button")

data object BackNavigationTracking : AnalyticsEvent("edit_name_back_navigation")

data object ConfirmButtonTracking : AnalyticsEvent("edit_name_confirm_button")

data object EmailChangedNotice : AnalyticsEvent("edit_email_back")

data object EmailErrorNotice : AnalyticsEvent("edit_email_cancel")

data object VerificationNotice : AnalyticsEvent("edit_email_submit")

data object MenuAccountDeleteCancelCtaTap : AnalyticsEvent("menu_account_delete_cancel_cta_tap")

data object MenuAccountDeleteDeleteCtaTap : AnalyticsEvent("menu_account_delete_delete_cta_tap")

data object PrimerPrimaryClickEvent : AnalyticsEvent("marketing_primer_primary_click")

data object PrimerSecondaryClickEvent : AnalyticsEvent("marketing_primer_secondary_click")

data object PrimerShownEvent : AnalyticsEvent("marketing_primer_shown", isScreenView = true)
