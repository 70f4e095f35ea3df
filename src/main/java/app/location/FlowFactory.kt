/*
 * Creates the permission state flow starting at false and hands back that same instance typed as a
 * StateFlow.
 */
package app.location

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class FlowFactory {
    fun asFlow(flow: MutableStateFlow<Boolean>): StateFlow<Boolean> {
        return flow
    }

    fun createPermissionFlow(): MutableStateFlow<Boolean> {
        return MutableStateFlow(false)
    }
}
