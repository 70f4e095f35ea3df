package app.booking

import app.product.BookingProduct
import java.time.ZoneId
import text.UiText

/** The label of the booking time: "now" or the departure/arrival time, with the series' ride count. */
interface BookingTimeLabeler {
    fun formatBookingTime(bookingTime: BookingProduct, timeZone: ZoneId, rideSeriesDates: List<*>): UiText
}
