/*
 * Supplies the default payment method list, which holds cash only.
 */
package paymentmodel

import payment.model.PaymentMethod

object PaymentMethods {
    fun defaults(): List<PaymentMethod> = listOf(PaymentMethod.Cash)
}
