/*
 * Forwards every string the collected flow emits to a plain callback.
 */
package app.options

import kotlinx.coroutines.flow.FlowCollector

internal class TextChangeCollector(
    private val onChange: (String) -> Unit
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        onChange(value)
    }
}
