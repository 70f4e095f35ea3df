/*
 * Acts as a cold Flow: each collect starts collecting requestsFlow afresh and wraps the downstream
 * collector in a SelvaTecUrlCollector, so each request yields one change.
 */
package app.selvatec.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SelvaTecUrlFlow(
    private val requestsFlow: Flow<RegistrationChange.SubmitRequest>,
    private val getSelvaTecUrlAction: payment.TimeProvider
) :
    Flow<SelvaTecChange> {
    override suspend fun collect(collector: FlowCollector<SelvaTecChange>) {
        requestsFlow.collect(SelvaTecUrlCollector(collector, getSelvaTecUrlAction))
    }
}
