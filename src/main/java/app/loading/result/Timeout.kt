package app.loading.result

import io.reactivex.rxjava3.core.Flowable as h_2
import io.reactivex.rxjava3.core.Scheduler as t_2
import java.util.concurrent.TimeUnit

/**
 * Pairs each item of [source] with the next of [delays] and maps it to a timer of that delay.
 */
fun <T: Any> delayEach(
    source: h_2<T>,
    delays: Sequence<Long> = fibonacciDelays(),
    timeUnit: TimeUnit = TimeUnit.SECONDS,
    timeoutScheduler: t_2 = io.reactivex.rxjava3.schedulers.Schedulers.computation(),
) = source.zipWith(delays.asIterable(), DelayPassThrough::selectDelay).flatMap { delay ->
    h_2.timer(delay, timeUnit, timeoutScheduler)
}
