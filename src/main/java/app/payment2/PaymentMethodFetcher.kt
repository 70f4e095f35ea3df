package app.payment2

import Ng.a0_2
import Vg.b
import payment.PaymentRepository

internal class PaymentMethodFetcher(
    private val repository: PaymentRepository,
) : StringLauncher {
    /**
     * Looks up one payment method by its id through the repository.
     */
    override fun launch(paymentMethodId: String) = b(a0_2.d()) {
        repository.fetchPaymentMethod(paymentMethodId)
    }
}
