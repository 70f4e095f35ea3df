package api

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.selects.select

/** Runs requests against each other in time. */
object TimeInfo {
    /**
     * Runs [first] and [second] at once and maps the result of the one that finishes first with
     * [onResult]; the other is cancelled. If the winner fails with an exception, [fallback] gives the
     * result.
     */
    suspend fun <T, R> raceOrFallback(
        first: suspend () -> T,
        second: suspend () -> T,
        onResult: suspend (T) -> R,
        fallback: suspend () -> R,
    ): R {
        val winner = runCatching {
            coroutineScope {
                val a = async { first() }
                val b = async { second() }
                select {
                    a.onAwait { it }
                    b.onAwait { it }
                }.also {
                    a.cancel()
                    b.cancel()
                }
            }
        }
        return winner.fold({ onResult(it) }, { currentCoroutineContext().ensureActive(); fallback() })
    }
}
