/*
 * Declares a suspend contract that returns the available payment methods plus an optional
 * preferred one, or an ApiOutcomes failure.
 */
package app.payment2

import payment.model.PaymentMethod
import payment.PaymentMethodType
import api.ApiOutcomes
import outcome.Result2

interface PaymentSetupUseCase {

  suspend fun loadPaymentSetup(typeToFetch: PaymentMethodType?): Result2<PaymentSetup, ApiOutcomes>

  data class PaymentSetup(
    val paymentMethods: List<PaymentMethod>,
    val preferredPaymentMethod: PaymentMethod?,
  )
}
