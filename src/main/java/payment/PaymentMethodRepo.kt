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
}
