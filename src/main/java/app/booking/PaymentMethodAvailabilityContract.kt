package app.booking

/** Whether the payment-method reminder is to be shown before booking. */
interface PaymentMethodAvailabilityContract {
    suspend fun checkPaymentMethodAvailability(): Boolean

    suspend fun isAvailable(): Boolean = checkPaymentMethodAvailability()
}
