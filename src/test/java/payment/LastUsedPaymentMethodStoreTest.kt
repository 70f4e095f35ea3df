/*
 * Checks how a selector built on SharedPreferences picks a payment method. With nothing saved it
 * picks the card over Cash and SEPA. A saved choice is read back by a new selector on the same
 * preferences. A saved method that is not offered is passed over for Cash.
 */
package payment

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import payment.model.PaymentMethod
import payment.model.PaymentProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LastUsedPaymentMethodStoreTest {

    @Test
    fun prefersTheLastUsedMethodElseTheBestRanked() {
        val preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("payment", Context.MODE_PRIVATE)
        val store = LastUsedPaymentMethodStoreFactory().createSelector(preferences)
        val card = PaymentMethod.CreditCard("pm_card", PaymentProvider.Stripe, "Card")
        val sepa = PaymentMethod.SepaDebit("pm_sepa", PaymentProvider.Stripe, "SEPA", "3000")

        // The card is last in the list yet is picked, so the choice does not follow list order.
        assertEquals(card, store.selectPreferredMethod(listOf(PaymentMethod.Cash, sepa, card)))
        store.setPreferredMethod(sepa)
        // A fresh selector over the same preferences reads back the SEPA choice saved by the first
        // one.
        assertEquals(sepa, LastUsedPaymentMethodStoreFactory().createSelector(preferences).selectPreferredMethod(listOf(PaymentMethod.Cash, sepa, card)))
        // SEPA is saved but not offered here, so the fallback applies and Cash is picked ahead of
        // ServiceCredits.
        assertEquals(PaymentMethod.Cash, store.selectPreferredMethod(listOf(PaymentMethod.Cash, PaymentMethod.ServiceCredits)))
    }
}
