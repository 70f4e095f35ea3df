/*
 * Reports whether a payment method type can be used, as an Rx Single computed on the default
 * dispatcher. It fetches the bootstrap config and fails the Single with an IllegalStateException
 * if the fetch fails. Otherwise it emits true only when the payment feature flag is on and
 * supports(bootstrap, type) holds.
 */
package app.payment2

import bootstrap.BootstrapRepository
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import payment.model.PaymentMethod

class BootstrapPaymentChecker(
    private val bootstrapRepository: BootstrapRepository
) : PaymentAvailabilityChecker {

    override fun isPaymentMethodAvailable(type: PaymentMethod.Type): Single<Boolean> {
        return rxSingle(Dispatchers.Default) {
            val bootstrap = when (val result = bootstrapRepository.fetch()) {
                is BootstrapRepository.Result.Success -> result.response
                is BootstrapRepository.Result.Failure -> error("failed loading bootstrap")
            }
            // Because && short-circuits, supports is not evaluated when the payment feature is
            // off.
            bootstrap.features.payment
                && supports(bootstrap, type)
        }
    }
}
