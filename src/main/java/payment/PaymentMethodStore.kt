package payment

import payment.model.PaymentMethod

interface PaymentMethodStore {
    fun selectPreferredMethod(paymentMethods: Collection<PaymentMethod>): PaymentMethod?

    fun setPreferredMethod(method: PaymentMethod?)
}
