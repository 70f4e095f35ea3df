/*
 * Wraps a downstream collector, narrowing each loaded list of payment methods to its credit cards
 * before forwarding, while empty results pass through unchanged.
 */
package creditcards

import kotlinx.coroutines.flow.FlowCollector as h_2
import app.loading.result.EmptyResult
import app.loading.result.LoadResult
import app.loading.result.Loaded
import payment.model.PaymentMethod

// Keeps only card payment methods in loaded results.
internal class CreditCardsCollector(
    private val collector: h_2<Any>
) : h_2<Any> {
    /**
     * Every value must be a LoadResult; anything else fails the cast.
     */
    override suspend fun emit(value: Any) =
        collector.emit((value as LoadResult).toCardsList())

    private fun LoadResult.toCardsList() =
        when (this) {
            is EmptyResult -> EmptyResult
            is Loaded ->
                Loaded(
                    value = (value as List<PaymentMethod>)
                        .filterIsInstance<PaymentMethod.CreditCard>()
                )
        }
}
