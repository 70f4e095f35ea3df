/*
 * Chooses and remembers a preferred payment method; resolve and save only forward to the two core
 * calls.
 */
package payment

import payment.model.PaymentMethod

interface PaymentMethodStore {
    fun selectPreferredMethod(paymentMethods: Collection<PaymentMethod>): PaymentMethod?

    fun setPreferredMethod(method: PaymentMethod?)

    fun resolve(paymentMethods: Collection<PaymentMethod>): PaymentMethod? = selectPreferredMethod(paymentMethods)

    fun save(method: PaymentMethod) = setPreferredMethod(method)
}
