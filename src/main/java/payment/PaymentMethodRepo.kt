/*
 * Contract for loading, adding and removing the user's payment methods. Its default methods route
 * the alternative names onto the core calls.
 */
package payment

import api.ApiOutcomes
import kotlinx.coroutines.flow.Flow
import app.loading.result.LoadResult
import payment.model.PaymentMethod
import outcome.Result2 as Result

interface PaymentMethodRepo {
    suspend fun getPaymentMethods(): Result<List<PaymentMethod>, ApiOutcomes>

    suspend fun addPaymentMethod(cardNumber: String, securityCode: String): Result<Unit, ApiOutcomes>

    suspend fun removePaymentMethod(id: String): Result<Unit, ApiOutcomes>

    suspend fun addPaymentMethodByToken(token: String): Result<Unit, ApiOutcomes>

    fun refresh()

    fun stream(): Flow<LoadResult>

    suspend fun fetch(): Result<List<PaymentMethod>, ApiOutcomes> = getPaymentMethods()

    /**
     * Fetches the full list and picks the first method whose paymentMethodKey equals the id. A
     * failure passes through map unchanged, and no match gives a success holding null.
     */
    suspend fun fetchPaymentMethod(paymentMethodId: String): Result<PaymentMethod?, ApiOutcomes> =
        getPaymentMethods().map { methods -> methods.firstOrNull { it.paymentMethodKey() == paymentMethodId } }

    suspend fun fetch(paymentMethodToken: String): Result<Unit, ApiOutcomes> = addPaymentMethodByToken(paymentMethodToken)

    /**
     * Only braintreeNonce is passed on, to the token call.
     */
    suspend fun exchangeNonce(braintreeNonce: String, paypalSecureElement: String): Result<Unit, ApiOutcomes> =
        addPaymentMethodByToken(braintreeNonce)

    /**
     * clear only triggers refresh.
     */
    fun clear() = refresh()
}
