package app.prebooking.time

import app.di2.ClockSource
import app.product.BookingProduct
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import ride.BookingTime
import ride.TimePickerConfig

/** Why a booking time can't be booked, as the pickers tell before asking the backend. */
enum class DateTimeValidityReason { IN_PAST, TOO_EARLY, TOO_LATE }

fun BookingProduct.asEditable(): BookingTime = BookingTime.Editable(this)

fun BookingProduct.asFixed(): BookingTime = BookingTime.Fixed(this)

/** The time the pickers start at when the config names one. */
fun preselectedTime(config: TimePickerConfig): Instant? = config.preselectedTime

/** The earliest bookable time from now: [bookingOffset] ahead, rounded up to the full minute. */
fun defaultRequestTime(clock: ClockSource, zoneId: ZoneId, bookingOffset: Duration): Instant {
    val earliest = clock.now().plus(bookingOffset).atZone(zoneId)
    val minute = earliest.truncatedTo(ChronoUnit.MINUTES)
    return (if (minute == earliest) minute else minute.plusMinutes(1)).toInstant()
}

/** [time] moved to the day of [date], both read in [zoneId]; the time of day stays. */
fun withDate(time: Instant, date: Instant, zoneId: ZoneId): Instant =
    withLocalDate(time, date.atZone(zoneId).toLocalDate(), zoneId)

fun withLocalDate(time: Instant, date: LocalDate, zoneId: ZoneId): Instant =
    time.atZone(zoneId).with(date).toInstant()

/** [time] at [hour]:[minute] of its day in [zoneId]. */
fun withTime(time: Instant, hour: Int, minute: Int, zoneId: ZoneId): Instant =
    time.atZone(zoneId).withHour(hour).withMinute(minute).truncatedTo(ChronoUnit.MINUTES).toInstant()
