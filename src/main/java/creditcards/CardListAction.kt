package creditcards

import text.UiText
import navigation.Destination
import payment.PaymentMethod

sealed class CardListAction {
    data class NavigateToAddCardFragment(
        val destination: Destination
    ) : CardListAction() {
        /**
         * Nesting only scopes the name: this is a direct CardListAction, not a kind of
         * NavigateToAddCardFragment.
         */
        data object Failure : CardListAction()
    }

    data object AddCard : CardListAction()

    data object Load : CardListAction() {
        data class Success(
            val cards: List<PaymentMethod.Card>
        ) : CardListAction()

        data object Failure : CardListAction()
    }

    data class Delete(
        val card: PaymentMethod.Card
    ) : CardListAction() {
        data object Success : CardListAction()
        data object Interrupt : CardListAction()
        data object ConnectivityError : CardListAction()
        /**
         * The message may be null.
         */
        data class Failure(val message: UiText?) : CardListAction()
    }
}
