package failedpayment

import app.bookings.RideBooking
import paymentmethod.PaymentMethod
import ridefilter.RideFilterType

/**
 * Only card, bank and wallet produce text here. The other methods throw IllegalStateException from
 * error().
 */
internal fun PaymentMethod.paymentMethodText(): String = when (this) {
    is PaymentMethod.Card -> this.id()
    is PaymentMethod.Bank -> id()
    is PaymentMethod.Wallet -> id()
    PaymentMethod.Vehicle -> error("Paying afterwards in vehicle is an backend error!")
    PaymentMethod.Cash -> error("Paying afterwards with cash is an backend error!")
    PaymentMethod.ServiceCredits -> error("Paying afterwards with service credits is an backend error!")
}

/**
 * One row per booking, kept in the same order. Subtitles use past-ride formatting, and a click
 * sends the booking's ride id.
 */
fun List<RideBooking>.mapToItems(state: PurchaseState): List<FailedPaymentListItem> {
    return map { booking ->
        FailedPaymentListItem(
            headline = state.headline(booking),
            subtitles = state.subtitles(booking, RideFilterType.PAST),
            itemClickEvent = CountryInfo.RideClicked(rideId = booking.rideId())
        )
    }
}
