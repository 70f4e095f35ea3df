package ride

import payment.model.PaymentMethod

/** Whether the price of the ride being created is known; once booked, how it is paid. */
sealed interface RideStatus {
    data object Unpriced : RideStatus

    data object Priced : RideStatus

    data class RideStatusWithRide(val paymentMethod: PaymentMethod?) : RideStatus
}
