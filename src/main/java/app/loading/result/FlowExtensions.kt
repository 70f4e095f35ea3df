/*
 * Turns each upstream value into a fresh run of a suspend block, reported as EmptyResult and then
 * Loaded, and reduces such a stream to the loaded values.
 */
package app.loading.result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

fun <T> Flow<T>.loadWithRetry(block: suspend () -> Any?): Flow<LoadResult> {
  // Each upstream value, itself unused, cancels any running block, emits EmptyResult, then Loaded with
  // the result.
  return transformLatest {
    emitAll(
        flowOf<LoadResult>(EmptyResult)
            .map<LoadResult, LoadResult> { Loaded(block()) }
            .onStart { emit(EmptyResult) }
    )
  }
}

fun Flow<LoadResult>.asLoadResultFlow(): Flow<Any> {
  return flow {
    collect {
      when (it) {
        is Loaded -> {
          // Null results, EmptyResult and any other case are dropped, so collectors see only
          // non-null loaded values.
          it.value?.let { emit(it) }
        }
        else -> Unit
      }
    }
  }
}
