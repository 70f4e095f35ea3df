package app.booking

import app.di2.ClockSource
import app.location.LocationKind
import app.product.BookingProduct
import com.dormeria.lib.api.models.ApiProduct
import java.time.Duration
import ride.SeriesMetaData
import ride.TimePickerConfig

/**
 * Sets up the date and time pickers for a product: the earliest and latest pre-booking offsets
 * come from the product's pre-booking threshold; the pickers start at the current booking time
 * when one was picked, else at the earliest time plus the buffer.
 */
class TimePickerConfigurator(private val clock: ClockSource) {

    fun configure(product: ApiProduct, currentBookingTime: BookingProduct?, rideSeries: SeriesMetaData?): TimePickerConfig {
        val threshold = product.rideOptions.preBookingThreshold
        val offset = if (threshold?.min != null) getPreBookingOffset(product) else defaultPreBookingOffset
        val current = currentBookingTime as? BookingProduct.ScheduledTime
        return TimePickerConfig(
            zoneId = product.zoneId,
            bookingOffset = offset,
            defaultBookingTime = current
                ?: BookingProduct.ScheduledTime(clock.now().plus(offset).plus(defaultBufferOffset), LocationKind.Departure),
            seriesEnabled = product.rideSeriesEnabled || rideSeries != null,
            immediateAllowed = product.adHocBookable,
            immediateWindow = offset,
            preselectedTime = current?.instant,
            latestOffset = threshold?.max?.let { Duration.ofSeconds(it.toLong()) },
        )
    }
}
