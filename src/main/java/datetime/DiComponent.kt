/*
 * Supplies the device clock and date and range formatters from a single DeliveryLayer. Callers
 * reach it through get, which returns the one shared instance.
 */
package datetime

import api.ApiModule
import app.di2.ClockSource
import app.di2.DateFormatter
import app.di2.DeliveryLayer
import app.di2.RangeFormatter
import java.util.Locale

/** The clock and the date and time formatters of the device. */
class DiComponent private constructor() {
    private val layer = DeliveryLayer()

    fun clockSource(): ClockSource = layer.clockSource()

    /**
     * Built from this component's clock source, the application context and the default locale at
     * the time of the call.
     */
    fun dateFormatter(): DateFormatter = layer.dateFormatter(clockSource(), ApiModule.get().context(), Locale.getDefault())

    fun rangeFormatter(): RangeFormatter = layer.rangeFormatter(dateFormatter())

    companion object {
        // Created once, when the companion object is first used.
        private val instance = DiComponent()

        fun get() = instance
    }
}
