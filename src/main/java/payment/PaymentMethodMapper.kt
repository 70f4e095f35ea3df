/*
 * Turns a backend payment method response into the app's PaymentMethod, or null when it can't be
 * represented.
 */
package payment

import api.ApiPaymentProvider
import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.models.ApiPaymentMethodResponse.Summary.Type
import payment.model.PaymentMethod
import payment.model.PaymentProvider

internal object PaymentMethodMapper {
    fun toPaymentMethod(response: ApiPaymentMethodResponse): PaymentMethod? {
        // Any provider other than Stripe or Selvatec becomes null.
        val provider = when (response.provider) {
            ApiPaymentProvider.STRIPE -> PaymentProvider.Stripe
            ApiPaymentProvider.SELVATEC -> PaymentProvider.Selvatec
            else -> null
        }
        val summary = response.summary
        // Cash, in-vehicle and service credits need no id or provider, but card, SEPA and PayPal
        // need both, or they give null. For example, a card with id "c1" and an unknown provider
        // returns null. The when has no else branch, so a new Type fails to compile until it is
        // mapped.
        return when (summary.type) {
            Type.CASH -> PaymentMethod.Cash
            Type.POS_PAYMENT -> PaymentMethod.InVehicle
            Type.SERVICE_CREDITS -> PaymentMethod.ServiceCredits
            Type.CREDIT_CARD -> response.id?.let { id ->
                provider?.let { PaymentMethod.CreditCard(id, it, summary.title) }
            }
            Type.SEPA_DEBIT -> response.id?.let { id ->
                provider?.let { PaymentMethod.SepaDebit(id, it, summary.title, summary.detail) }
            }
            Type.PAYPAL -> response.id?.let { id ->
                provider?.let { PaymentMethod.PayPal(id, it, summary.title) }
            }
        }
    }
}
