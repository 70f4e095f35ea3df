/*
 * Flow that passes every upstream submit request through a PaymentMethodCollector, so collecting
 * it yields one navigation action per request, in order.
 */
package creditcards

import kotlinx.coroutines.flow.Flow as g_2
import kotlinx.coroutines.flow.FlowCollector as h_2
import app.payment2.GetAddPaymentMethodScreenAction

internal class PaymentMethodFlow(
    private val upstream: g_2<Any>,
    private val getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction
) : g_2<Any> {
    override suspend fun collect(collector: h_2<Any>) =
        upstream.collect(PaymentMethodCollector(collector, getAddPaymentMethodScreenAction))
}
