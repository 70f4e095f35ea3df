/*
 * Builds a LastUsedPaymentMethodStore backed by the SharedPreferences entry
 * last_used_payment_method.
 */
package payment

import android.content.SharedPreferences
import preferences.createPreference

internal class LastUsedPaymentMethodStoreFactory {
    fun createSelector(sharedPreferences: SharedPreferences): PaymentMethodStore = LastUsedPaymentMethodStore(
        persistedPaymentMethodId = sharedPreferences.createPreference("last_used_payment_method"),
    )
}
