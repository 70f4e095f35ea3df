/*
 * Picks the preferred payment method among the given ones by delegating to the payment method
 * store's resolve, and returns null when none is chosen.
 */
package app.payment2

import payment.PaymentMethodStore as PreferredPaymentMethodRepository
import payment.model.PaymentMethod

class PreferredPaymentMethodResolver(
  private val preferredPaymentMethodRepository: PreferredPaymentMethodRepository,
) : SelectionMapper {

  override fun map(paymentMethods: Collection<PaymentMethod>): PaymentMethod? =
    preferredPaymentMethodRepository.resolve(paymentMethods)
}
