/*
 * Shares a flow in the given scope, collecting at once and for as long as the scope lives; with no
 * replay, late collectors miss earlier values.
 */
package scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

fun <T> Flow<T>.collectInScope(scope: CoroutineScope): SharedFlow<T> = shareIn(scope, SharingStarted.Eagerly)
