package app.payment2

import payment.PreferredPaymentMethodRepository
import paymentmodel.PaymentMethod

class PreferredPaymentMethodResolver(
  private val preferredPaymentMethodRepository: PreferredPaymentMethodRepository,
) : SelectionMapper {

  /**
   * May return null; the choice rests entirely with the repository.
   */
  override fun map(paymentMethods: Collection<PaymentMethod>): PaymentMethod? =
    preferredPaymentMethodRepository.resolve(paymentMethods)
}
