/*
 * Checks the promo code screen. A malformed code is refused before any request, and an unknown
 * code shows the backend's message. A known code is redeemed and listed. The server stores the
 * known code in upper case, and the entry "summer24" redeems it, so the code is sent upper-cased.
 * Personal purchase discounts are not listed on this screen. Tapping a redeemed row copies its
 * code to the clipboard.
 */
package app.promo

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import destinations.PromosDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.settle
import testing.signIn

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PromoFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aMalformedCodeIsRefusedAndAValidOneIsRedeemedListedAndCopiedOnTap() {
        // Used 0 of a maximum of 3 times, so the row reads "rides left: 3" (3 - 0).
        server.state.promoCodes["SUMMER24"] = mutableMapOf(
            "title" to "Summer deal", "discount_type" to "relative", "relative_discount" to 10.0,
            "validity" to "usage", "usages" to 0, "maximum_usages" to 3,
        )
        val token = signIn()
        server.state.personalDiscounts += mutableMapOf(
            "id" to "d1", "user_id" to server.state.sessions.getValue(token).toInt(), "title" to "Bought pass", "category" to "purchase",
            "discount_type" to "relative", "relative_discount" to 20.0, "validity" to "usage", "usages" to 0, "maximum_usages" to 5,
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.navigator().navigate(PromosDestination()) }
            settle()
            scenario.onActivity { assertTrue(it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is PromoFragment) }

            // The space and "!" make the code malformed, so nothing reaches the server; the empty
            // redeemed list below shows this.
            rule.onNode(hasSetTextAction()).performTextInput("summer 24!")
            rule.onNodeWithText("Redeem").performClick()
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("This promo code is not valid.") == 1 }
            assertTrue(server.state.redeemedPromoCodes.isEmpty())
            // A code the backend doesn't know is told with the backend's message.
            rule.onNode(hasSetTextAction()).performTextReplacement("winter99")
            rule.onNodeWithText("Redeem").performClick()
            // The backend's message repeats the code in upper case.
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("The promo code WINTER99 does not exist") == 1 }

            rule.onNode(hasSetTextAction()).performTextReplacement("summer24")
            rule.onNodeWithText("Redeem").performClick()
            // The row copies once it has the code.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText("Summer deal (rides left: 3)") and isEnabled()).fetchSemanticsNodes().size == 1 }
            assertEquals("SUMMER24", server.state.redeemedPromoCodes.single()["code"])
            // The purchase discount belongs to this user but is not listed on this screen.
            assertEquals(0, rule.count("Bought pass"))

            rule.onNodeWithText("Summer deal (rides left: 3)").performClick()
            val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
            // The copied text is the code, not the row's title.
            assertEquals("SUMMER24", clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
    }

    /**
     * Counts substring matches across the node tree and returns 0 instead of failing when nothing
     * matches.
     */
    private fun ComposeTestRule.count(text: String) =
        onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().size
}
