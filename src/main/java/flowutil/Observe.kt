package flowutil

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** The values of this flow, each one passed on only when it differs from the one before. */
fun <T> Flow<T>.observe(): Flow<T> = distinctUntilChanged()
