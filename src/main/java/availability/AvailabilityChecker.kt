/*
 * Runs the availability check on a scheduler rather than on the caller's thread, logging any error
 * and reporting false instead of failing.
 */
package availability

import io.reactivex.rxjava3.schedulers.Schedulers
import android.content.Context
import checks.AvailabilityCheck
import io.reactivex.rxjava3.core.Scheduler as t_2
import io.reactivex.rxjava3.core.Single as u_2
import logging.ErrorLogger

class AvailabilityChecker(
    private val context: Context,
    private val scheduler: t_2,
) : Availability {

    constructor(context: Context) : this(context, Schedulers.computation())

    /**
     * cache() makes each returned Single run the check at most once; later subscribers reuse that
     * result, and an error is seen as false.
     */
    override fun check(): u_2<Boolean> =
        u_2.fromCallable { AvailabilityCheck(context).isAvailable() }
            .doOnError { error: Throwable -> ErrorLogger.log(this, error) }
            .onErrorReturnItem(false)
            .cache()
            .subscribeOn(scheduler)
}
