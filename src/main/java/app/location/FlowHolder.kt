/*
 * Serves one fixed Boolean StateFlow through FlowSource and returns the same instance on every
 * call.
 */
package app.location

import kotlinx.coroutines.flow.StateFlow

internal class FlowHolder(private val flow: StateFlow<Boolean>) : FlowSource {
    override fun getFlow(): StateFlow<Boolean> {
        return flow
    }
}
