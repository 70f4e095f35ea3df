/*
 * Messages fed to the card list store: user requests such as AddCard and Delete, a Load request,
 * and result messages. Each result type is nested under the request it answers but still extends
 * CardListAction directly, so the nesting only groups names.
 */
package creditcards

import text.UiText
import navigation.Destination
import payment.model.PaymentMethod

sealed class CardListAction {
    data class NavigateToAddCard(
        val destination: Destination
    ) : CardListAction() {
        data object NavigateFailure : CardListAction()
    }

    data object AddCard : CardListAction()

    data object Load : CardListAction() {
        data class LoadSuccess(
            val cards: List<PaymentMethod.CreditCard>
        ) : CardListAction()

        data object LoadFailure : CardListAction()
    }

    data class Delete(
        val card: PaymentMethod.CreditCard
    ) : CardListAction() {
        data object DeleteSuccess : CardListAction()
        data object Interrupt : CardListAction()
        data object ConnectivityError : CardListAction()
        /**
         * The message may be null, so a failure can arrive with no text to show.
         */
        data class DeleteFailure(val message: UiText?) : CardListAction()
    }
}
