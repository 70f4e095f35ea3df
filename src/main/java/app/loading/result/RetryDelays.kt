package app.loading.result

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Fibonacci numbers 0, 1, 1, 2, ... that repeat the last one once the next would exceed [limit].
 */
fun fibonacciDelays(limit: Int = Int.MAX_VALUE): Sequence<Long> =
    generateSequence(0L to 1L) {
        if (it.second <= limit) it.second to it.first + it.second else it
    }.map { it.first }

/**
 * Runs [block] up to [maxRetries] times in total, retrying while it throws [DelayedRetryException]
 * and waiting between attempts for the next of [delays] in seconds ([fibonacciDelays] by default).
 */
suspend fun <T> retryWithDelays(
    maxRetries: Int = Int.MAX_VALUE,
    delays:Sequence<Long> = fibonacciDelays(),
    block: suspend () -> T,
): T {
    var counter = 1
    repeat(maxRetries - 1) {
        try {
            return block()
        } catch (e: DelayedRetryException) {
            // counter starts at 1, so the leading 0 is skipped and the waits are 1, 1, 2, 3
            // seconds.
            delay(delays.drop(counter++).first().seconds)
        }
    }
    // The last attempt is unguarded, so its exception propagates. With maxRetries of 1 or less, it
    // is the only attempt.
    return block()
}
