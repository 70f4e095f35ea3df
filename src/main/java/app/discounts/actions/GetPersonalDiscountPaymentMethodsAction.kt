package app.discounts.actions

import outcome.Result2
import payment.PaymentMethodRepository
import payment.model.PaymentMethod

/** The user's payment methods that can pay for a personal discount; none when they can't be loaded. */
class GetPersonalDiscountPaymentMethodsAction(private val repository: PaymentMethodRepository) {

    suspend fun getPaymentMethods(): List<PaymentMethod> =
        (repository.getPaymentMethods() as? Result2.Success)?.data.orEmpty()
            .filter { it is PaymentMethod.CreditCard || it is PaymentMethod.SepaDebit || it is PaymentMethod.PayPal }
}
