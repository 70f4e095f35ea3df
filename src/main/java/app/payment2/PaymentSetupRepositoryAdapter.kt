/*
 * Exposes the payment method repository's fetch as GetPaymentMethodsAction, passing its nullable
 * result straight through.
 */
package app.payment2

import payment.PaymentMethodRepo as PaymentSetupRepository

class PaymentSetupRepositoryAdapter(
  private val repository: PaymentSetupRepository,
) : GetPaymentMethodsAction {

  override suspend fun fetchPaymentSetup(): PaymentSetupResult? = repository.fetch()
}
