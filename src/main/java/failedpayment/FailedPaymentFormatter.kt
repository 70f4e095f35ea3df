/*
 * Turns unpaid ride bookings into row texts by reusing RideBookingItemMapper: the headline is the
 * start time, and the subtitles are the start, destination and payment lines.
 */
package failedpayment

import android.content.Context
import app.bookings.RideBooking
import app.bookings.RideBookingItemMapper
import payment.model.PaymentMethod
import rides.RideFilterType
import text.UiText

/** Formats the unpaid rides' rows with the booked-rides list's mapper. */
class FailedPaymentMapper(private val context: Context, private val rideItemMapper: RideBookingItemMapper) {
    /**
     * Always maps with the PAST filter, whatever list the ride came from.
     */
    fun headline(booking: RideBooking): UiText = rideItemMapper.toListItem(booking, RideFilterType.PAST).startTime

    fun subtitles(booking: RideBooking, rideFilterType: RideFilterType): List<CharSequence> =
        rideItemMapper.toListItem(booking, rideFilterType).let { item ->
            listOfNotNull(item.startLocation, item.destinationLocation, item.payment?.asString(context))
        }
}

typealias PurchaseState = FailedPaymentMapper

internal fun formatListItems(rideBookings: List<RideBooking>, formatter: FailedPaymentMapper) = rideBookings.mapToItems(formatter)

internal fun formatPaymentMethod(paymentMethod: PaymentMethod): String = paymentMethod.paymentMethodText()

internal fun bottomsheet.OptionBuilder.text(text: UiText) = title(text)
