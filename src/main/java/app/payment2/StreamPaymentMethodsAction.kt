package app.payment2

import kotlinx.coroutines.flow.Flow
import payment.PaymentMethodRepo

/** The saved payment methods as a stream of load results, loaded again on each refresh. */
class StreamPaymentMethodsAction(private val repository: PaymentMethodRepo) : Provider<Flow<Any>> {
    override fun get(): Flow<Any> = repository.stream()
}
