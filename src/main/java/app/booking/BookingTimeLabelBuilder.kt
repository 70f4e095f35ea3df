/*
 * Builds the user-facing label for a booking time. It is either the plain now label, or a
 * departure or arrival prefix followed by the instant formatted in the given time zone. When
 * series dates are passed, a ride count is appended after a dash.
 */
package app.booking

import app.product.BookingProduct
import app.location.LocationKind
import app.di3.StringResources
import text.UiText
import app.di2.DateFormatter
import app.di2.DateFormatter.DateFormatStyle
import java.time.ZoneId

internal class BookingTimeLabelBuilder(
    private val timeFormatter: DateFormatter,
) : BookingTimeLabeler {
    override fun formatBookingTime(
        bookingTime: BookingProduct,
        timeZone: ZoneId,
        rideSeriesDates: List<*>,
    ): UiText {
        // Only the number of dates is used: three dates give a count of 3, and an empty list
        // leaves the label without a suffix.
        val seriesLabel = if (rideSeriesDates.isNotEmpty()) {
            UiText.of(StringResources.rideSeriesRideCount, rideSeriesDates.size)
        } else {
            null
        }
        return when (bookingTime) {
            BookingProduct.Now -> {
                val label = UiText.of(StringResources.bookingTimeNow)
                if (seriesLabel != null) {
                    UiText.format("%s — %s", label, seriesLabel)
                } else {
                    label
                }
            }
            is BookingProduct.ScheduledTime -> {
                // The prefix depends on whether the scheduled instant is a departure or an arrival
                // time.
                val bookingTimePrefix = when (bookingTime.locationKind) {
                    LocationKind.Departure -> StringResources.bookingTimeDeparture
                    LocationKind.Arrival -> StringResources.bookingTimeArrival
                }
                // The instant is rendered in the passed zone, so the same instant can show a
                // different day or time for different zones.
                val dateTime = timeFormatter.formatInstant(
                    bookingTime.instant,
                    timeZone,
                    DateFormatStyle.DAY_TIME,
                )

                val label = UiText.format(
                    "%s %s",
                    UiText.of(bookingTimePrefix),
                    dateTime,
                )
                if (seriesLabel != null) {
                    UiText.format("%s — %s", label, seriesLabel)
                } else {
                    label
                }
            }
        }
    }
}
