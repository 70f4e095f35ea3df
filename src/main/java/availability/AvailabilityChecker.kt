package availability

import Dg.a_2
import android.content.Context
import checks.AvailabilityCheck
import dg.t_2
import dg.u_2
import logging.ErrorLogger

class AvailabilityChecker(
    private val context: Context,
    private val scheduler: t_2,
) : Availability {

    constructor(context: Context) : this(context, a_2.a())

    /**
     * Any error thrown by the availability check is passed to ErrorLogger with this checker as the
     * source.
     */
    override fun check(): u_2<Boolean> =
        u_2.r { AvailabilityCheck(context).isAvailable() }
            .j { error: Throwable -> ErrorLogger.log(this, error) }
            .y(false)
            .f()
            .D(scheduler)
}
