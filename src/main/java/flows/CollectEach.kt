/*
 * Collects a flow, running a suspending action on each value in order.
 */
package flows

import kotlinx.coroutines.flow.Flow

suspend fun <T> Flow<T>.collectEach(action: suspend (T) -> Unit) = collect { action(it) }
