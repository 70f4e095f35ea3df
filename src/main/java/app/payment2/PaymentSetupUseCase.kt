package app.payment2

import paymentmodel.PaymentMethod
import paymentmodel.PaymentMethodType

interface PaymentSetupUseCase {

  suspend fun loadPaymentSetup(typeToFetch: PaymentMethodType): PaymentSetup

  /**
   * preferredPaymentMethod may be null alongside a non-empty list.
   */
  data class PaymentSetup(
    val paymentMethods: List<PaymentMethod>,
    val preferredPaymentMethod: PaymentMethod?,
  )
}
