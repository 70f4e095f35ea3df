/*
 * Checks money and card formatting under a US locale. Amounts given in minor units are shown in
 * their currency with that currency's decimals. A prefix amount is wrapped in brackets. A card in
 * detailed style is shown by brand, last four digits and expiry.
 */
package app.payment2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.money.Money
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.Locale
import java.time.YearMonth
import payment.model.PaymentMethod
import payment.model.PaymentProvider

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MoneyFormattingTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun minorUnitsAreFormattedInTheCurrencyAndEstimatesInBracketsAndACardInDetailWithItsExpiry() {
        val formatter: MoneyFormatter = MoneyFormatter2(Locale.US)

        // 500 minor units of EUR are 5.00 euros.
        assertEquals("€5.00", formatter.format(Money(500, "EUR")).asString(context))
        assertEquals("(€12.50)", formatter.format(Money(1250, "EUR"), isPrefix = true).asString(context))
        // Yen has no minor unit, so 300 shows as ¥300 without decimals; the formatter can also be
        // invoked as a function.
        assertEquals("¥300", formatter(Money(300, "JPY")).asString(context))
        val card = PaymentMethod.CreditCard("pm_card", PaymentProvider.Stripe, "(1234*Visa)", YearMonth.of(2027, 5))
        // The expiry YearMonth 2027-05 is shown as 05/27, and the label holds the digits and brand
        // the detailed text uses.
        assertEquals("Visa ending in 1234, valid until 05/27", PaymentMethodFormatter().formatPaymentMethod(card, FormatStyle.DETAILED).asString(context))
    }
}
