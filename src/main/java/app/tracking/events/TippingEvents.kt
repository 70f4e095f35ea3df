/*
 * Declares the tipping dialog's analytics events: the screen view, focusing the amount, the three
 * tip buttons, cancel, send and the payment-method taps. Each per-method object exposes instance
 * typed as TransportIcon, the type that TipPresenterBase's paymentMethodIcon stream emits.
 */
package app.tracking.events

data object TippingScreenViewed : AnalyticsEvent("tipping_screen", isScreenView = true)

data object TipAmountFocused : AnalyticsEvent("tip_amount_focused")

data object TipButton1Tap : AnalyticsEvent("tip_button_1_tap")

data object TipButton2Tap : AnalyticsEvent("tip_button_2_tap")

data object TipButton3Tap : AnalyticsEvent("tip_button_3_tap")

data object TipCancelTap : AnalyticsEvent("tip_cancel_tap")

data object TipSendTap : AnalyticsEvent("tip_send_tap")

/**
 * Unlike the per-method events below, this one has no instance accessor.
 */
data object RideTipPaymentIconTap : AnalyticsEvent("ride_tip_payment_icon_tap")

/**
 * instance is this same singleton. Since TransportIcon aliases AnalyticsEvent, no conversion takes
 * place.
 */
data object RideTipCashPaymentTap : AnalyticsEvent("ride_tip_cash_payment_tap") {
    val instance: TransportIcon get() = this
}

data object RideTipPosPaymentTap : AnalyticsEvent("ride_tip_pos_payment_tap") {
    val instance: TransportIcon get() = this
}

data object RideTipVoucherPaymentTap : AnalyticsEvent("ride_tip_voucher_payment_tap") {
    val instance: TransportIcon get() = this
}

data object RideTipCreditCardPaymentTap : AnalyticsEvent("ride_tip_credit_card_payment_tap") {
    val instance: TransportIcon get() = this
}

data object RideTipPayPalPaymentTap : AnalyticsEvent("ride_tip_paypal_payment_tap") {
    val instance: TransportIcon get() = this
}

data object RideTipSepaPaymentTap : AnalyticsEvent("ride_tip_sepa_payment_tap") {
    val instance: TransportIcon get() = this
}
