package creditcards

import Qg.g_2
import Qg.h_2

internal class CreditCardsFlow(
    private val upstream: g_2
) : g_2 {
    /**
     * Wraps the collector so every emitted result is filtered down to cards.
     */
    override suspend fun a(collector: h_2) =
        upstream.a(CreditCardsCollector(collector))
}
