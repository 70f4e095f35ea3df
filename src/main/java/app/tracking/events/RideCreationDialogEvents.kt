package app.tracking.events

data object DialogMissingPaymentScreen : AnalyticsEvent("dialog_missing_payment_screen", isScreenView = true) {
    val instance: AnalyticsEvent get() = this
}

data object DialogAddNatAddCtaTap : AnalyticsEvent("dialog_add_nat_add_cta_tap") {
    val instance: AnalyticsEvent get() = this
}

data object DialogAddNatCancelCtaTap : AnalyticsEvent("dialog_add_nat_cancel_cta_tap") {
    val instance: AnalyticsEvent get() = this
}
