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
        // The card of oldCards that cards no longer holds.
        val deletedCard: PaymentMethod.Card
            get() = oldCards.first { it !in cards }
    }
}
