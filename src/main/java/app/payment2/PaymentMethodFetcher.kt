/*
 * Turns a suspending payment method fetch by id into a cold RxJava Single, started on the
 * Unconfined dispatcher for each subscription.
 */
package app.payment2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import payment.PaymentMethodRepo as PaymentRepository

internal class PaymentMethodFetcher(
    private val repository: PaymentRepository,
) : StringLauncher {
    override fun launch(paymentMethodId: String) = rxSingle(Dispatchers.Unconfined) {
        repository.fetchPaymentMethod(paymentMethodId)
    }
}
