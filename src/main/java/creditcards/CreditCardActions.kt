/*
 * Backs CreditCardRepository with the payment-method actions, turning the streamed payment methods
 * into an Observable of card-only results and passing removals straight through.
 */
package creditcards

import kotlinx.coroutines.rx3.asObservable
import app.payment2.StreamPaymentMethodsAction as Provider
import app.payment2.RemovePaymentMethodAction as StringLauncher
import io.reactivex.rxjava3.core.Observable as o_2

internal class CreditCardActions(
    streamPaymentMethodsAction: Provider,
    private val removePaymentMethodAction: StringLauncher
) : CreditCardRepository {
    /**
     * Built once at construction from a single get() call.
     */
    override val load: o_2<Any> =
        CreditCardsFlow(streamPaymentMethodsAction.get()).asObservable()

    override fun removeCreditCard(paymentMethodId: String) = removePaymentMethodAction.launch(paymentMethodId)

}
