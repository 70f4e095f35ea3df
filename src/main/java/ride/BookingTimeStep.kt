package ride

import app.di2.ClockSource
import app.prebooking.TimeValidity
import app.prebooking.time.DateTimeValidityReason
import app.product.BookingProduct
import com.dormeria.lib.api.models.ApiProduct
import java.util.Optional
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.DayOfWeek

/**
 * The booking-time step of [product]'s ride: the time as set in the pickers ([bookingTime], fixed
 * once confirmed), how the pickers are set up ([config]), the dates of a ride series, and what the
 * backend answered on the last time asked ([validity]); [isPreBooking] once "later" is picked and the
 * date and time are chosen in the search sheet.
 */
data class BookingTimeStep(
    override val product: ApiProduct,
    val config: TimePickerConfig,
    val bookingTime: BookingTime = BookingTime.Editable(config.defaultBookingTime),
    val seriesMetaData: SeriesMetaData? = null,
    val validity: TimeValidity = TimeValidity.Unchecked,
    val selectedTime: ZonedDateTime? = null,
    val isPreBooking: Boolean = false,
) : ProductSelectionContent.Selected, ProductSelectionContent.Idle, ProductSelectionContent.Form,
    ProductSelectionContent.Initial, WithProduct {

    /** The booking time picked so far. */
    val location: BookingTime get() = bookingTime

    val rideSeries: SeriesMetaData? get() = seriesMetaData

    /** The picked time when it is a scheduled one, else the config's default. */
    fun scheduledTime(): BookingProduct.ScheduledTime =
        bookingTime.value as? BookingProduct.ScheduledTime ?: config.defaultBookingTime

    /** Why the scheduled time can't be booked as of [clock]'s now, judged by the config's offsets. */
    fun findTimeError(clock: ClockSource): Optional<DateTimeValidityReason> {
        val time = scheduledTime().time
        val now = clock.now()
        val latest = config.latestOffset?.let { now.plus(it) }
        return Optional.ofNullable(
            when {
                time.isBefore(now) -> DateTimeValidityReason.IN_PAST
                time.isBefore(now.plus(config.bookingOffset)) -> DateTimeValidityReason.TOO_EARLY
                latest != null && time.isAfter(latest) -> DateTimeValidityReason.TOO_LATE
                else -> null
            },
        )
    }
}

/** The booking-time step under the name the date and time selector gives it. */
object BookingTimeSteps {
    typealias Loaded = BookingTimeStep
}

/** The booking time while it can still be changed in the pickers ([Editable]) or once confirmed ([Fixed]). */
sealed interface BookingTime {
    val value: BookingProduct

    data class Editable(override val value: BookingProduct) : BookingTime

    data class Fixed(override val value: BookingProduct) : BookingTime

    typealias Located = Editable
}

/**
 * How the date and time pickers are set up for a product: its zone, how far ahead a ride can be
 * booked at the earliest ([bookingOffset]), the time shown first, whether a ride series can be
 * chosen, whether a time within [immediateWindow] from now is booked as a ride for now, and how far
 * ahead a ride can be booked at the latest ([latestOffset], no limit when null).
 */
data class TimePickerConfig(
    val zoneId: ZoneId,
    val bookingOffset: Duration,
    val defaultBookingTime: BookingProduct.ScheduledTime,
    val seriesEnabled: Boolean = false,
    val immediateAllowed: Boolean = false,
    val immediateWindow: Duration = Duration.ZERO,
    val preselectedTime: Instant? = null,
    val latestOffset: Duration? = null,
)

/** A ride series: the [weekdays] it runs on, the [selectedDates], and the range dates can be chosen in. */
data class SeriesMetaData(
    val selectedDates: List<LocalDate>,
    val firstSelectableDate: Instant,
    val lastSelectableDate: Instant,
    val weekdays: List<DayOfWeek> = selectedDates.map { it.dayOfWeek }.distinct().sorted(),
    val isEnabled: Boolean = false,
)
