/*
 * Flow that routes each upstream emission through a CreditCardsCollector, so collectors see only
 * credit cards.
 */
package creditcards

import kotlinx.coroutines.flow.Flow as g_2
import kotlinx.coroutines.flow.FlowCollector as h_2

internal class CreditCardsFlow(
    private val upstream: g_2<Any>
) : g_2<Any> {
    override suspend fun collect(collector: h_2<Any>) =
        upstream.collect(CreditCardsCollector(collector))
}
