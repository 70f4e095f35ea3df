package failedpayment

import text.UiText
import app.tracking.events.BookingListItem
import pb.PaymentMethod

/**
 * preferredPaymentMethod may be null, so readers must handle having no preferred method.
 */
data class Success(
    val paymentAmount: Int,
    val paymentAmountText: UiText,
    val rideBookings: List<BookingListItem>,
    val paymentMethods: List<PaymentMethod>,
    val preferredPaymentMethod: PaymentMethod?,
) : FailedPaymentEvent()
