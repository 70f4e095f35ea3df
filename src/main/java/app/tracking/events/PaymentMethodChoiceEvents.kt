/*
 * Declares one tap event per payment method in the chooser. None is a screen view, and none
 * carries parameters.
 */
package app.tracking.events

data object CashIcon : AnalyticsEvent("payment_method_cash_tap")

data object CardIcon : AnalyticsEvent("payment_method_credit_card_tap")

data object WalletIcon : AnalyticsEvent("payment_method_paypal_tap")

data object VoucherIcon : AnalyticsEvent("payment_method_pos_payment_tap")

data object ServiceCreditIcon : AnalyticsEvent("payment_method_service_credits_tap")

data object InvoiceIcon : AnalyticsEvent("payment_method_sepa_debit_tap")
