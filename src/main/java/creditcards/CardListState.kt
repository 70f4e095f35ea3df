package creditcards

import payment.PaymentMethod

sealed class CardListState {
    abstract val cards: List<PaymentMethod.Card>

    /**
     * Defaults to an empty list, so a first load shows no cards.
     */
    data class Loading(
        override val cards: List<PaymentMethod.Card> = emptyList()
    ) : CardListState()

    data class Ready(
        override val cards: List<PaymentMethod.Card>
    ) : CardListState()

    data class Deleting(
        val oldCards: List<PaymentMethod.Card>,
        override val cards: List<PaymentMethod.Card>
    ) : CardListState() {
        // Last of cards, or of oldCards when cards is empty; e.g. oldCards [A, B], cards [] gives
        // B. Throws if both are empty.
        val deletedCard: PaymentMethod.Card
            get() = (oldCards + cards).last()
    }
}
