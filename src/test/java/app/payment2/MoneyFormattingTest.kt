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

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MoneyFormattingTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun minorUnitsAreFormattedInTheCurrencyAndEstimatesInBrackets() {
        val formatter: MoneyFormatter = MoneyFormatter2(Locale.US)

        assertEquals("€5.00", formatter.format(Money(500, "EUR")).asString(context))
        assertEquals("(€12.50)", formatter.format(Money(1250, "EUR"), isPrefix = true).asString(context))
        assertEquals("¥300", formatter(Money(300, "JPY")).asString(context))
    }
}
