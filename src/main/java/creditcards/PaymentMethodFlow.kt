package creditcards

import Qg.g_2
import Qg.h_2
import app.payment2.GetAddPaymentMethodScreenAction

internal class PaymentMethodFlow(
    private val upstream: g_2,
    private val getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction
) : g_2 {
    /**
     * Each upstream value passes through PaymentMethodCollector before it reaches the collector.
     */
    override suspend fun a(collector: h_2) =
        upstream.a(PaymentMethodCollector(collector, getAddPaymentMethodScreenAction))
}
