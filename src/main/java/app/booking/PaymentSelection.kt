package app.booking

import payment.model.PaymentMethod

/**
 * How the ride at its payment step is paid: nothing loaded yet, or the user's [Present.paymentMethods]
 * with the preferred one (null when the user has none).
 */
sealed interface PaymentSelection {
    data object None : PaymentSelection

    data class Present(
        val paymentMethods: List<PaymentMethod>,
        val preferredPaymentMethod: PaymentMethod?,
    ) : PaymentSelection
}
