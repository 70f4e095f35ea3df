/*
 * Declares the ride-creation dialogs' events: the missing-payment dialog, the add_nat dialog and
 * the public-transport ticket question. Only the two screen events are screen views.
 */
package app.tracking.events

/**
 * instance returns this same singleton, typed as AnalyticsEvent.
 */
data object DialogMissingPaymentScreen : AnalyticsEvent("dialog_missing_payment_screen", isScreenView = true) {
    val instance: AnalyticsEvent get() = this
}

data object DialogAddNatAddCtaTap : AnalyticsEvent("dialog_add_nat_add_cta_tap") {
    val instance: AnalyticsEvent get() = this
}

data object DialogAddNatCancelCtaTap : AnalyticsEvent("dialog_add_nat_cancel_cta_tap") {
    val instance: AnalyticsEvent get() = this
}

data object DialogPtTicketScreen : AnalyticsEvent("dialog_pt_ticket_screen", isScreenView = true)

data object DialogTicketYesCtaTap : AnalyticsEvent("dialog_ticket_yes_cta_tap")

data object DialogTicketNoCtaTap : AnalyticsEvent("dialog_ticket_no_cta_tap")
