package creditcards

import Vg.e
import app.payment2.Provider
import app.payment2.StringLauncher
import dg.o_2

internal class CreditCardActions(
    streamPaymentMethodsAction: Provider,
    private val removePaymentMethodAction: StringLauncher
) : CreditCardRepository {
    /**
     * CreditCardsFlow filters the provider's stream, so only card payment methods reach load.
     */
    override val load: o_2 =
        CreditCardsFlow(streamPaymentMethodsAction.get()).e()

    /**
     * The payment method id is passed to the launcher unchanged.
     */
    override fun removeCreditCard(paymentMethodId: String) = removePaymentMethodAction.launch(paymentMethodId)

}
