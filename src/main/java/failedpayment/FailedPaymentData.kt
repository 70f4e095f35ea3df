/*
 * Holds the outstanding payment and loads it through the passenger API in three calls: the failed
 * payments, page one of the failed-payments ride filter, and the payment methods. Any exception on
 * the way, including a missing payment or rides that did not load, becomes a Result2.Failure
 * instead of being thrown.
 */
package failedpayment

import app.api.PassengerApi
import app.bookings.RideBooking
import app.money.Money
import auth.UserAuthRepository
import bookingactions.GetBookingsForPageAction
import outcome.Result2
import payment.model.PaymentMethod
import payment.toPaymentMethod
import rides.RideFilterType

/** The user's outstanding payment: its id, the amount, the unpaid rides and the methods to pay with. */
data class FailedPaymentData(
    val id: Int,
    val amount: Money,
    val rideBookings: List<RideBooking>,
    val selectedPaymentMethod: PaymentMethod?,
    val paymentMethods: List<PaymentMethod>,
)

/** Loads [FailedPaymentData]: the first unsettled failed payment, the rides of the failed-payments filter and the payment methods. */
class FailedPaymentDataAction(
    private val api: PassengerApi,
    private val userAuthRepository: UserAuthRepository,
) {
    /**
     * Read again on each request, so the current access token is sent.
     */
    private val bearer get() = "Bearer ${userAuthRepository.getAccessToken().orEmpty()}"

    suspend fun execute(): Result2<FailedPaymentData, Throwable> = try {
        val failedPayment = api.getFailedPayments(bearer).body()?.data?.firstOrNull()
            ?: throw IllegalStateException("No failed payment")
        // Only page one is read, so unpaid rides beyond that page are left out.
        val rides = GetBookingsForPageAction(api, userAuthRepository).getPage(1, RideFilterType.FAILED_PAYMENTS)
        if (rides !is GetBookingsForPageAction.Result.Success) throw IllegalStateException("Rides not loaded")
        // Methods that toPaymentMethod cannot map are dropped; the first one left becomes the
        // preselected method, or null when none is left.
        val methods = api.getPaymentMethods(bearer).body()?.data.orEmpty().mapNotNull { it.toPaymentMethod() }
        Result2.Success(
            FailedPaymentData(
                failedPayment.id,
                Money(failedPayment.amount, failedPayment.currency),
                rides.bookings.filter { it.id in failedPayment.rideIds },
                methods.firstOrNull(),
                methods,
            ),
        )
    } catch (e: Exception) {
        Result2.Failure(e)
    }
}
