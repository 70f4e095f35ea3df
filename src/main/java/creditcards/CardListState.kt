/*
 * States of the card list, each carrying the cards to show. Deleting keeps the list from before
 * removal in oldCards beside the list after it.
 */
package creditcards

import payment.model.PaymentMethod

sealed class CardListState {
    abstract val cards: List<PaymentMethod.CreditCard>

    data class Loading(
        override val cards: List<PaymentMethod.CreditCard> = emptyList()
    ) : CardListState()

    data class Ready(
        override val cards: List<PaymentMethod.CreditCard>
    ) : CardListState()

    /**
     * If cards still holds every card of oldCards, deletedCard throws NoSuchElementException from
     * first.
     */
    data class Deleting(
        val oldCards: List<PaymentMethod.CreditCard>,
        override val cards: List<PaymentMethod.CreditCard>
    ) : CardListState() {
        // The card of oldCards that cards no longer holds.
        val deletedCard: PaymentMethod.CreditCard
            get() = oldCards.first { it !in cards }
    }
}
