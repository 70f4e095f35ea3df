/*
 * Carries one loaded failed payment: its id, amount text, bookings, selectable methods and an
 * optional preferred method.
 */
package failedpayment

import text.UiText
import app.bookings.RideBooking as BookingListItem
import payment.model.PaymentMethod

internal data class Success(
    val failedPaymentId: Int,
    val paymentAmountText: UiText,
    val rideBookings: List<BookingListItem>,
    val paymentMethods: List<PaymentMethod>,
    val preferredPaymentMethod: PaymentMethod?,
) : FailedPaymentEvent()
