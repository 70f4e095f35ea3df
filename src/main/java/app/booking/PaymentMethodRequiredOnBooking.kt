package app.booking

import bootstrap.BootstrapRepository
import bootstrap.fetchBootstrap

/** Whether the provider requires a usable payment method to book a ride. */
class PaymentMethodRequiredOnBooking(private val bootstrapRepository: BootstrapRepository) {
    suspend fun execute(): Boolean =
        (bootstrapRepository.fetchBootstrap() as? BootstrapRepository.Result.Success)
            ?.value?.config?.flags?.paymentMethodRequired == true

    suspend fun isRequired(): Boolean = execute()
}
