/*
 * Models the failed-payment screen's stages as a sealed hierarchy: setup, setup failure, error,
 * close, ready to pay and paying.
 */
package failedpayment

import app.bookings.RideBooking
import payment.model.PaymentMethod
import text.UiText

internal sealed class FailedPaymentState {
    data object Initialization : FailedPaymentState() {
        /**
         * Although nested, Failed extends FailedPaymentState directly, so it is not an
         * Initialization instance.
         */
        data object Failed : FailedPaymentState()
    }

    data object Error : FailedPaymentState()

    data object Close : FailedPaymentState()

    data class Ready(
        val failedPaymentId: Int,
        val paymentAmountText: UiText,
        val rideBookings: List<RideBooking>,
        val selectedPaymentMethod: PaymentMethod?,
        val paymentMethods: List<PaymentMethod>
    ) : FailedPaymentState()

    /**
     * Paying has the same fields as Ready, so moving between the two keeps the loaded id, amount,
     * rides and methods.
     */
    data class Paying(
        val failedPaymentId: Int,
        val paymentAmountText: UiText,
        val rideBookings: List<RideBooking>,
        val selectedPaymentMethod: PaymentMethod?,
        val paymentMethods: List<PaymentMethod>
    ) : FailedPaymentState()
}
