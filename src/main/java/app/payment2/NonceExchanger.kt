/*
 * Wraps the repository's suspending nonce exchange in an RxJava Single, and rxSingle starts the
 * call on each subscription on the Unconfined dispatcher.
 */
package app.payment2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import payment.PaymentMethodRepo as PaymentRepository

internal class NonceExchanger(
    private val repository: PaymentRepository,
) : Starter {
    override fun start(
        braintreeNonce: String,
        paypalSecureElement: String,
    ) = rxSingle(Dispatchers.Unconfined) {
        repository.exchangeNonce(braintreeNonce, paypalSecureElement)
    }
}
