/*
 * Checks that DefaultPromoCodeChecker turns valid promo codes into their normalised form and
 * refuses bad ones with a readable error. Robolectric supplies the application context that turns
 * the error into text.
 */
package promocode

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import outcome.Result2

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PromoCodeCheckTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val check = DefaultPromoCodeChecker()

    /**
     * Turns either outcome into one string, so one assertion covers both. A success gives the
     * normalised code. A failure's error is cast to UiText and resolved against the application
     * context, so an error of any other type throws ClassCastException.
     */
    private fun textOf(result: Result2<String, *>): String = when (result) {
        is Result2.ActionOutcomeSuccess -> result.value
        is Result2.ActionOutcomeFailure -> (result.error as text.UiText).asString(context)
    }

    @Test
    fun codesAreNormalisedOrRefusedWithTheirErrorText() {
        // Sixteen SERVICE_CREDITS characters come back upper-cased in four groups of four, joined
        // by dashes. A PERSONAL_DISCOUNTS code is trimmed and upper-cased without grouping.
        assertEquals("ABCD-1234-EFGH-5678", textOf(check(PromoCode("abcd1234efgh5678", PromoCode.PromoCodeType.SERVICE_CREDITS))))
        assertEquals("SUMMER24", textOf(check(PromoCode(" summer24 ", PromoCode.PromoCodeType.PERSONAL_DISCOUNTS))))
        assertEquals("Please enter a promo code.", textOf(check(PromoCode("", PromoCode.PromoCodeType.PERSONAL_DISCOUNTS))))
        assertEquals("The promo code must have 16 characters.", textOf(check(PromoCode("abc", PromoCode.PromoCodeType.SERVICE_CREDITS))))
        // An inner space and a '!' make this discount code invalid.
        assertEquals("This promo code is not valid.", textOf(check(PromoCode("summer 24!", PromoCode.PromoCodeType.PERSONAL_DISCOUNTS))))
    }
}
