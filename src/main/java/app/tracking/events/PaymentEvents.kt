/*
 * Declares analytics events for the payment menu, its taps on each payment type, credits and
 * codes, and deleting a credit card. ScreenView is the only screen view.
 */
package app.tracking.events

data object MenuPaymentBackCtaTap : AnalyticsEvent("menu_payment_back_cta_tap")

data object BackTap : AnalyticsEvent("menu_payment_back_tap")

data object BuyCreditsTap : AnalyticsEvent("menu_payment_buy_credits_tap")

data object CreditsTermsTap : AnalyticsEvent("menu_payment_credits_tap")

data object FaqTap : AnalyticsEvent("menu_payment_passes_tap")

data object HelpTap : AnalyticsEvent("menu_payment_cards_tap")

data object InfoTap : AnalyticsEvent("menu_payment_info_tap")

data object PrivacyTap : AnalyticsEvent("menu_payment_paypal_tap")

data object PurchaseTap : AnalyticsEvent("menu_payment_redeem_code_tap")

data object ScreenView : AnalyticsEvent("menu_payment", isScreenView = true)

data object SupportTap : AnalyticsEvent("menu_payment_sepa_tap")

/**
 * The three credit_card_delete events trace one flow: the delete tap, then either confirm or
 * cancel.
 */
data object DeleteClickedEvent : AnalyticsEvent("credit_card_delete_tap")

data object DeleteConfirmedEvent : AnalyticsEvent("credit_card_delete_confirm_tap")

data object DeleteCancelledEvent : AnalyticsEvent("credit_card_delete_cancel_tap")
