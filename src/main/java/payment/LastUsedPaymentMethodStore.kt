/*
 * Picks a preferred payment method by its persisted key, falling back to the lowest-ranked method.
 */
package payment

import preferences.PersistedValue as Preference
import payment.model.PaymentMethod

internal class LastUsedPaymentMethodStore(
    private val persistedPaymentMethodId: Preference<String?>,
) : PaymentMethodStore {
    override fun selectPreferredMethod(paymentMethods: Collection<PaymentMethod>): PaymentMethod? {
        // Empty input gives null. With no stored key, or a key that matches no method, the lowest
        // paymentMethodOrder wins, for example a card (0) over cash (3).
        val first = paymentMethods.minByOrNull { it.paymentMethodOrder() } ?: return null
        val storedPaymentMethodId = persistedPaymentMethodId.value ?: return first
        return paymentMethods.find { storedPaymentMethodId == it.paymentMethodKey() } ?: first
    }

    override fun setPreferredMethod(method: PaymentMethod?) {
        // Passing null clears the stored key.
        persistedPaymentMethodId.value = method?.paymentMethodKey()
    }
}
