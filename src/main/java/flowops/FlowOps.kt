/*
 * Two flow helpers: a suspending map, and a collect that ignores every value.
 */
package flowops

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun <T, R> Flow<T>.flatMapToSuspend(block: suspend (T) -> R): Flow<R> = map { block(it) }

suspend fun Flow<*>.collect() = collect { }
