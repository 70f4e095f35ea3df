package app.payment.dialog

import android.content.Context
import app.tracking.events.AnalyticsEvent
import text.UiText

/** One row of the payment-method choice: its [text], what picking it does, and the event it logs. */
data class PaymentDialogItem(
    val text: UiText,
    val onClick: () -> Unit,
    val icon: AnalyticsEvent,
) {
    val onClicked: () -> Unit get() = onClick

    val event: AnalyticsEvent get() = icon
}

fun List<PaymentDialogItem>.toDialogLabels(context: Context): Array<CharSequence> =
    map { it.text.resolve(context) }.toTypedArray()
