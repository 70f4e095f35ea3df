/*
 * Gives each payment method a string key. Card, SEPA and PayPal use their own id, and the object
 * variants use fixed strings.
 */
package payment

import payment.model.PaymentMethod

fun PaymentMethod.paymentMethodKey(): String {
    return when (this) {
        is PaymentMethod.CreditCard -> id
        is PaymentMethod.SepaDebit -> id
        is PaymentMethod.PayPal -> id
        PaymentMethod.Cash -> "cash"
        PaymentMethod.InVehicle -> "in_vehicle"
        PaymentMethod.ServiceCredits -> "service_credits"
    }
}
