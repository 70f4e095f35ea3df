package app.payment2

import api.ApiOutcomes
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import outcome.Result2
import payment.PaymentMethodRepo

/** Removes a saved payment method, by its id, at the backend. */
class RemovePaymentMethodAction(private val repository: PaymentMethodRepo) {
    fun launch(paymentMethodId: String): Single<Result2<Unit, ApiOutcomes>> =
        rxSingle(Dispatchers.Unconfined) { repository.removePaymentMethod(paymentMethodId) }
}
