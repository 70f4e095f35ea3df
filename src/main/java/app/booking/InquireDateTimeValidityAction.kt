package app.booking

import app.api.CombinedApi
import app.api.fold
import app.di2.ClockSource
import app.prebooking.Validity
import app.product.BookingProduct
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideInquiryRequest
import java.time.Duration
import java.time.Instant
import outcome.Result2

/**
 * Asks the backend whether a ride of a product can be booked for a time: the ride inquiry answers
 * the earliest start; a time before it is too early, one beyond the product's pre-booking maximum
 * too late. Fails when the backend can't be asked.
 */
class InquireDateTimeValidityAction(private val api: CombinedApi, private val clock: ClockSource) {

    suspend fun apply(product: ApiProduct, bookingTime: BookingProduct.ScheduledTime): Result2<Validity, Unit> {
        val end = location(bookingTime.instant)
        return api.inquireRide(ApiRideInquiryRequest(product.id, end, end)).fold(
            { response -> Result2.Success(validityOf(bookingTime.instant, response.availability.startTime, product)) },
            { Result2.Failure(Unit) },
            { Result2.Failure(Unit) },
            { Result2.Failure(Unit) },
        )
    }

    private fun validityOf(time: Instant, earliest: Instant?, product: ApiProduct): Validity {
        val latest = product.rideOptions.preBookingThreshold?.max?.let { clock.now().plus(Duration.ofSeconds(it.toLong())) }
        return when {
            time.isBefore(clock.now()) -> Validity.Invalid.InPast()
            earliest != null && time.isBefore(earliest) -> Validity.Invalid.TooEarly(earliest)
            latest != null && time.isAfter(latest) -> Validity.Invalid.TooLate()
            else -> Validity.Valid
        }
    }

    private fun location(time: Instant) = ApiRideInquiryRequest.Location(null, null, null, null, null, null, null, null, null, time)
}
