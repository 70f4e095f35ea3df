/*
 * Builds the default CardListActions, passing the payment-method stream and removal actions
 * through unchanged.
 */
package creditcards

import app.payment2.RemovePaymentMethodAction
import app.payment2.StreamPaymentMethodsAction

class CardListActionsFactory {

    fun create(
        streamPaymentMethodsAction: StreamPaymentMethodsAction,
        removePaymentMethodAction: RemovePaymentMethodAction
    ): CardListActions {
        return DefaultCardListActions(
            streamPaymentMethodsAction,
            removePaymentMethodAction
        )
    }
}
