/*
 * Shows payment methods in a dialog and returns the tapped row's position as a fragment result.
 * Rows keep the order of the list, so the host reads the int under "index" and looks it up in the
 * same list it passed in.
 */
package paymentmethods

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import payment.model.PaymentMethod
import text.UiText

const val PAYMENT_METHOD_RESULT = "payment-method-result"

/** Lets the user pick one of [paymentMethods]; the chosen index comes back under [PAYMENT_METHOD_RESULT]. */
fun Fragment.openPaymentMethods(title: UiText, paymentMethods: List<PaymentMethod>) {
    AlertDialog.Builder(requireContext())
        .setTitle(title.asString(requireContext()))
        .setItems(paymentMethods.map { it.text() }.toTypedArray()) { _, index ->
            setFragmentResult(PAYMENT_METHOD_RESULT, bundleOf("index" to index))
        }
        .show()
}

/**
 * Card, SEPA and PayPal entries show their own label. Any other method falls back to the name of
 * its type.
 */
private fun PaymentMethod.text(): String = when (this) {
    is PaymentMethod.CreditCard -> label
    is PaymentMethod.SepaDebit -> label
    is PaymentMethod.PayPal -> label
    else -> type.name
}
