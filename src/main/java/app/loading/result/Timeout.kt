package app.loading.result

import dg.h_2
import dg.t_2
import java.util.concurrent.TimeUnit

/**
 * Pairs each item of [source] with the next of [delays] and maps it to a timer of that delay.
 */
fun <T: Any> delayEach(
    source: h_2<T>,
    delays: Sequence<Long> = fibonacciDelays(),
    timeUnit: TimeUnit = TimeUnit.SECONDS,
    timeoutScheduler: t_2 = Dg.a_2.a(),
) = source.x(delays.asIterable(), DelayPassThrough::selectDelay).g { delay ->
    h_2.v(delay, timeUnit, timeoutScheduler)
}
