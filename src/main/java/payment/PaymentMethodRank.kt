/*
 * Ranks methods for the default choice: card 0, then SEPA, PayPal, cash, service credits, and
 * in-vehicle 5.
 */
package payment

import payment.model.PaymentMethod

fun PaymentMethod.paymentMethodOrder(): Int {
    return when (this) {
        is PaymentMethod.CreditCard -> 0
        is PaymentMethod.SepaDebit -> 1
        is PaymentMethod.PayPal -> 2
        PaymentMethod.Cash -> 3
        PaymentMethod.ServiceCredits -> 4
        PaymentMethod.InVehicle -> 5
    }
}
