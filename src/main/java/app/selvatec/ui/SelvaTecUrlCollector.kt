/*
 * Calls getSelvaTecUrl once for each SubmitRequest and forwards one change: success becomes
 * OpenSelvaTecUrl with the returned URL, and failure becomes Error with its message. Since emit is
 * awaited, requests are handled one at a time in order.
 */
package app.selvatec.ui

import kotlinx.coroutines.flow.FlowCollector
import outcome.Result2

internal class SelvaTecUrlCollector(
    private val collector: FlowCollector<SelvaTecChange>,
    private val getSelvaTecUrlAction: payment.TimeProvider
) : FlowCollector<RegistrationChange.SubmitRequest> {
    override suspend fun emit(value: RegistrationChange.SubmitRequest) {
        val change: SelvaTecChange = when (val result = getSelvaTecUrlAction.getSelvaTecUrl(value.type)) {
            is Result2.ActionOutcomeFailure -> SelvaTecChange.Error(result.error.message)
            is Result2.ActionOutcomeSuccess ->
                SelvaTecChange.OpenSelvaTecUrl(result.value)
        }
        collector.emit(change)
    }
}
