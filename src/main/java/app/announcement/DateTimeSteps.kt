package app.announcement

import app.product.BookingProduct
import io.reactivex.rxjava3.core.Observable
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import ride.BookingTimeStep
import ride.RideEvent
import text.UiText

/** The booking-time step of each active ride state; other states and steps emit nothing. */
internal fun Observable<RideEvent>.loadedContent(): Observable<BookingTimeStep> =
    ofType(RideEvent.ActiveRideState::class.java)
        .map { it.content }
        .ofType(BookingTimeStep::class.java)

/** Only steps whose booking time is a scheduled one pass. */
internal fun Observable<BookingTimeStep>.filterScheduled(): Observable<BookingTimeStep> =
    filter { it.bookingTime.value is BookingProduct.ScheduledTime }

/** Midnight UTC of the date, as the date pickers count: 1970-01-02 gives 86400000. */
internal fun LocalDate.toEpochMillis(): Long = atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

internal fun List<LocalDate>.toEpochMillisList(): List<Long> = map { it.toEpochMillis() }

/** The badge of a ride series: the weekdays it runs on and how many dates are chosen. */
data class SeriesBadge(val weekdays: List<DayOfWeek>, val text: UiText)

/** The time picker is to open at [dateTime]. */
internal data class TimeSelectedEvent(val dateTime: ZonedDateTime)

/** The date picker is to open at [dateTime]. */
internal data class DateClickedEvent(val dateTime: ZonedDateTime)

/** The series dates picker is to open with [selectedDates] in the range, all as epoch millis of UTC midnights. */
internal data class SeriesDatesSelectionEvent(
    val selectedDates: List<Long>,
    val firstSelectableDate: Long,
    val lastSelectableDate: Long,
)

internal data class SelectTimeEvent(val dateTime: ZonedDateTime)

internal data class SelectDateEvent(val dateTime: ZonedDateTime)

internal data class SelectSeriesEvent(
    val selectedDates: List<Long>,
    val firstSelectableDate: Long,
    val lastSelectableDate: Long,
)
