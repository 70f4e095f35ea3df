/*
 * Turns payment methods and ride bookings into display data: a method's label, and one list row
 * per booking.
 */
package failedpayment

import app.bookings.RideBooking
import payment.model.PaymentMethod
import rides.RideFilterType

internal fun PaymentMethod.paymentMethodText(): String = when (this) {
    is PaymentMethod.CreditCard -> this.label
    is PaymentMethod.SepaDebit -> label
    is PaymentMethod.PayPal -> label
    // These three methods throw IllegalStateException, so only card, SEPA or PayPal methods may be
    // passed.
    PaymentMethod.InVehicle -> error("Paying afterwards in vehicle is an backend error!")
    PaymentMethod.Cash -> error("Paying afterwards with cash is an backend error!")
    PaymentMethod.ServiceCredits -> error("Paying afterwards with service credits is an backend error!")
}

fun List<RideBooking>.mapToItems(state: PurchaseState): List<FailedPaymentListItem> {
    // Each row sends CountryInfo.RideClicked with the booking's rideId, and its subtitles are
    // built as for past rides.
    return map { booking ->
        FailedPaymentListItem(
            headline = state.headline(booking),
            subtitles = state.subtitles(booking, RideFilterType.PAST),
            itemClickEvent = CountryInfo.RideClicked(rideId = booking.rideId())
        )
    }
}
