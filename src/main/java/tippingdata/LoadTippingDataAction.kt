/*
 * Combines the tip choices with the payment methods from the repository and a preferred one chosen
 * by the last-used store.
 */
package tippingdata

import api.ApiOutcomes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import outcome.Result2
import payment.PaymentMethodRepo
import payment.PaymentMethodStore

/** Loads the tip choices with the user's payment methods and the one used last. */
class LoadTippingDataAction(
    private val paymentMethodRepository: PaymentMethodRepo,
    private val lastUsedPaymentMethodStore: PaymentMethodStore,
    private val tippingData: TippingData = TippingData.DEFAULT,
) {
    /**
     * The whole load, including the preference lookup, runs on the IO dispatcher.
     */
    suspend fun load(): Result2<InitialTippingData, ApiOutcomes> = withContext(Dispatchers.IO) {
        // The preference is chosen among the methods just loaded.
        paymentMethodRepository.getPaymentMethods().map { methods ->
            InitialTippingData(tippingData, lastUsedPaymentMethodStore.selectPreferredMethod(methods), methods)
        }
    }
}
