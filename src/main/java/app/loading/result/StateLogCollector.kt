/*
 * Formats each collected flow value as a "State: " message and hands it to the debug callback when
 * debug is set, otherwise the info callback.
 */
package app.loading.result

import kotlinx.coroutines.flow.FlowCollector

internal class StateLogCollector(
    private val debug: Boolean,
    private val logDebug: (String) -> Unit,
    private val logInfo: (String) -> Unit,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when {
            debug -> logDebug("State: $value")
            else -> logInfo("State: $value")
        }
    }
}
