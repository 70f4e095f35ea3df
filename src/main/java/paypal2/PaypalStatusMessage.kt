/*
 * Status messages of the PayPal flow, each tied to a string resource, and turned into UiText.
 */
package paypal2

import strings.R
import text.UiText

enum class PaypalStatusMessage(val textRes: Int) {
    Starting(R.string.paypal_status_starting),
    Finishing(R.string.paypal_status_finishing),
}

fun UiText.CREATOR.fromStatusMessage(message: PaypalStatusMessage): UiText = fromResource(message.textRes)
