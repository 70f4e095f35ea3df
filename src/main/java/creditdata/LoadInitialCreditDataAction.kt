/*
 * Gathers the credits screen's starting data in one suspend call: the bootstrap picks a product,
 * the API lists its credit packages, and the payment repository lists payment methods. Steps run
 * in order, and the first failure ends the call with a LoadFailure.
 */
package creditdata

import api.ApiOutcomes
import app.api.ApiResult
import app.api.CombinedApi
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiOfferedCreditPackage
import outcome.Result2
import payment.PaymentMethodRepository
import payment.model.PaymentMethod
import text.UiText

/**
 * Loads what the credits screen starts with: the credit packages of the user's product and the
 * payment methods that can pay for them.
 */
class LoadInitialCreditDataAction(
    private val api: CombinedApi,
    private val bootstrapRepository: BootstrapRepository,
    private val paymentMethodRepository: PaymentMethodRepository,
) {
    data class CreditData(val creditPackages: List<ApiOfferedCreditPackage>, val paymentMethods: List<PaymentMethod>)

    /**
     * message is null for every failure except a failed payment-method lookup whose value is an
     * ApiOutcomes.Message, so callers need their own fallback text.
     */
    data class LoadFailure(val message: UiText?)

    suspend fun load(): Result2<CreditData, LoadFailure> {
        val bootstrap = (bootstrapRepository.fetch() as? BootstrapRepository.Result.Success)?.value
            ?: return Result2.ActionOutcomeFailure(LoadFailure(null))
        /**
         * A selected product wins; without one the first listed product is used, and with no
         * products at all the call fails.
         */
        val productId = bootstrap.selectedProductId ?: bootstrap.products.firstOrNull()?.id
            ?: return Result2.ActionOutcomeFailure(LoadFailure(null))
        @Suppress("UNCHECKED_CAST")
        val packages = when (val result = api.getCreditProducts(productId) as ApiResult<List<ApiOfferedCreditPackage>>) {
            is ApiResult.Success -> result.data
            else -> return Result2.ActionOutcomeFailure(LoadFailure(null))
        }
        return when (val methods = paymentMethodRepository.getPaymentMethods()) {
            is Result2.ActionOutcomeFailure -> Result2.ActionOutcomeFailure(LoadFailure((methods.value as? ApiOutcomes.Message)?.text))
            is Result2.ActionOutcomeSuccess -> Result2.ActionOutcomeSuccess(
                CreditData(packages, methods.value.filter { it is PaymentMethod.CreditCard || it is PaymentMethod.SepaDebit || it is PaymentMethod.PayPal }),
            )
        }
    }
}
