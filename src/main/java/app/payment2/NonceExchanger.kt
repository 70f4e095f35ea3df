package app.payment2

import Ng.a0_2
import Vg.b
import payment.PaymentRepository

internal class NonceExchanger(
    private val repository: PaymentRepository,
) : Starter {
    /**
     * Forwards both values to the repository unchanged and in this order.
     */
    override fun start(
        braintreeNonce: String,
        paypalSecureElement: String,
    ) = b(a0_2.d()) {
        repository.exchangeNonce(braintreeNonce, paypalSecureElement)
    }
}
