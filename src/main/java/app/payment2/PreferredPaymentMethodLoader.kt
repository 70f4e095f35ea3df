/*
 * Builds the payment setup by fetching saved payment methods and allowed method types in parallel.
 * It keeps only the methods whose type is allowed and asks PreferredPaymentMethod to pick one of
 * those.
 */
package app.payment2

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import outcome.Result2
import api.ApiOutcomes
import payment.PaymentMethodType

class PreferredPaymentMethodLoader(
    private val getPaymentMethodTypesAction: GetPaymentMethodTypes,
    private val getPaymentMethodsAction: GetPaymentMethods,
    private val findPreferredPaymentMethodAction: PreferredPaymentMethod
) : PaymentSetupUseCase {
    override suspend fun loadPaymentSetup(
        paymentMethodType: PaymentMethodType?
    ): Result2<PaymentSetupUseCase.PaymentSetup, ApiOutcomes> = coroutineScope {
        // Both async blocks start immediately inside coroutineScope, so the two requests overlap
        // instead of running one after the other.
        val paymentSetupDeferred = async {
            getPaymentMethodsAction.execute()
        }

        val uiIntentsDeferred = async {
            getPaymentMethodTypesAction.execute(paymentMethodType)
        }

        // A failed methods fetch is returned unchanged and the types result is never read,
        // although coroutineScope still waits for that child to finish.
        when (val result = paymentSetupDeferred.await()) {
            is Result2.ActionOutcomeFailure -> result
            is Result2.ActionOutcomeSuccess -> {
                val uiIntents = uiIntentsDeferred.await()
                // For example, if the saved methods have types A, B and A and the allowed types
                // are only A, the two A methods remain, in their original order.
                val localPaymentMethods = result.value.filter { paymentMethod ->
                    uiIntents.contains(paymentMethod.type)
                }

                val preferredPaymentMethod = findPreferredPaymentMethodAction.map(localPaymentMethods)

                Result2.ActionOutcomeSuccess(
                    PaymentSetupUseCase.PaymentSetup(
                        localPaymentMethods,
                        preferredPaymentMethod
                    )
                )
            }
        }
    }
}
