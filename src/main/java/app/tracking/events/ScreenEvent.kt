package app.tracking.events

/** Screen views logged by the screens themselves. */
object ScreenEvent {
    data object FailedPayment : AnalyticsEvent("failed_payment", isScreenView = true)
}
