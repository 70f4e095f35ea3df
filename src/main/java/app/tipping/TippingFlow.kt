/*
 * Turns each LoadInitialTipData event into a single TipAction. It does this by running the load
 * action and wrapping the result: TippingLoaded on success, Action with the failure message
 * otherwise. Collection is cold. Each collect wraps the downstream collector in a
 * TippingFlowCollector, which performs the load inside emit, so events are handled one at a time,
 * in order.
 */
package app.tipping

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import outcome.Result2
import tippingdata.LoadTippingDataAction

class TippingFlow(
    private val flow: Flow<TipEvent.LoadInitialTipData>,
    private val loadInitialTippingDataAction: LoadTippingDataAction
) :
    Flow<TipAction> {

    override suspend fun collect(collector: FlowCollector<TipAction>) {
        flow.collect(TippingFlowCollector(collector, loadInitialTippingDataAction))
    }

    class TippingFlowCollector(
        private val downstream: FlowCollector<TipAction>,
        private val loadInitialTippingDataAction: LoadTippingDataAction
    ) : FlowCollector<TipEvent.LoadInitialTipData> {

        override suspend fun emit(value: TipEvent.LoadInitialTipData) {
            // The success value is rebuilt as TippingLoaded, while the failure passes through
            // unchanged until the next step turns it into Action.
            val outcome = when (val result = loadInitialTippingDataAction.load()) {
                is Result2.ActionOutcomeFailure -> result
                is Result2.ActionOutcomeSuccess -> result.value.let {
                    Result2.ActionOutcomeSuccess(
                        TippingLoaded(
                            it.initialTippingData,
                            it.lastUsedPaymentMethod,
                            it.availablePaymentMethods
                        )
                    )
                }
            }

            val emitValue = when (outcome) {
                is Result2.ActionOutcomeSuccess -> outcome.value
                is Result2.ActionOutcomeFailure -> Action(outcome.value.message)
            }
            // Because this emit runs inside the upstream collector, the next LoadInitialTipData is
            // handled only after this action has been delivered.
            downstream.emit(emitValue)
        }
    }
}
