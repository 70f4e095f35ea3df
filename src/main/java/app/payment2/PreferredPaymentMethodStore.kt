/*
 * Persists each PaymentMethod passed to onResult by calling the store's save; nothing is returned
 * or checked.
 */
package app.payment2

import payment.PaymentMethodStore as PreferredPaymentMethodRepository
import payment.model.PaymentMethod

class PreferredPaymentMethodStore(
    private val preferredPaymentMethodRepository: PreferredPaymentMethodRepository,
) : PaymentMethodCallback {

    override fun onResult(result: PaymentMethod) {
        preferredPaymentMethodRepository.save(result)
    }
}
