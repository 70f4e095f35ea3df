/*
 * Builds one DeliveryLayer and keeps its clock and date formatter for the module's life. The range
 * formatter is built again from that formatter on every call.
 */
package payment

import android.content.Context
import app.di2.ClockSource
import app.di2.DateFormatter
import app.di2.DeliveryLayer
import app.di2.RangeFormatter
import java.util.Locale

/** The clock and the date, time and range formats of the screen. */
class PaymentModule(private val context: Context, private val locale: Locale = Locale.getDefault()) {
    private val deliveryLayer = DeliveryLayer()
    private val clockSource = deliveryLayer.clockSource()
    /**
     * This line must stay below clockSource, because property initializers run in order and this
     * one needs the clock.
     */
    private val dateFormatter = deliveryLayer.dateFormatter(clockSource, context, locale)

    fun clockSource(): ClockSource = clockSource

    fun dateFormatter(): DateFormatter = dateFormatter

    fun rangeFormatter(): RangeFormatter = deliveryLayer.rangeFormatter(dateFormatter)
}
