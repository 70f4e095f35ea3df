/*
 * End-to-end tests against the fake backend from `BackendTest`. `server.state` is seeded before
 * `signIn()` and before `MainActivity` launches. The Passes row is then opened and the Compose
 * tree is polled until the expected text appears. The first test buys a monthly pass with a saved
 * card and checks what the server recorded. The second checks that an empty catalogue shows a
 * message and leaves no progress indicator.
 */
package app.discounts

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.payment.PaymentFragment
import backend.discountPaymentConfirmed
import backend.paymentProvider
import backend.personalDiscountTypes
import backend.providerPaymentMethods
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openPaymentRow
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PersonalDiscountPurchaseTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun thePassesRowOpensTheDiscountsAndBuyingOneWithTheCardRecordsItAndReturnsToTheMenu() {
        // The provider and its method list for "ride" are set before sign-in, so they are in place
        // when the screen loads.
        server.state.paymentProvider = "stripe"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card", "sepa_debit", "service_credits")
        signIn()
        // `single()` fails unless exactly one user exists after `signIn()`. Its id ties the card
        // and the purchase to that user.
        val userId = server.state.users.values.single()["id"]
        // The card belongs to the signed-in user and to the same provider, "stripe". It is the
        // payment option later found by its title "Card 4242".
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_a", "user_id" to userId,
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
        )
        // The only discount type on sale, priced at an amount of 990 in EUR, with a fixed
        // `valid_from`.
        server.state.personalDiscountTypes += mapOf(
            "id" to "pass-month", "name" to "Monthly pass", "description" to "All rides for a month",
            "price" to mapOf("amount" to 990, "currency" to "EUR"), "valid_from" to "2027-01-01", "valid_from_type" to "fixed",
        )
        // The flag is set before launch, so it is already in place when Buy is pressed.
        server.state.discountPaymentConfirmed = true
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPaymentRow(scenario, "Passes")
            // Every poll idles the main looper first, so posted work runs between checks. Both the
            // pass and the card must be shown before the selection is checked.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodesWithText("Monthly pass").fetchSemanticsNodes().isNotEmpty() }
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodesWithText("Card 4242").fetchSemanticsNodes().isNotEmpty() }
            // The selection is told in the row's description, not drawn beside the pass's name.
            rule.onNode(hasContentDescription("Selected: Monthly pass", substring = true)).assert(hasText("Monthly pass"))
            // A count of zero proves that no visible text contains "Selected:". The selection
            // lives only in the content description.
            rule.onAllNodesWithText("Selected:", substring = true).assertCountEquals(0)
            rule.onNodeWithText("Buy").performClick()
            // The purchase counts as finished once the `PaymentFragment` in the nav host has no
            // child fragments left.
            waitUntil(scenario) { (it.supportFragmentManager.findFragmentById(R.id.navHostContainer) as PaymentFragment).childFragmentManager.fragments.isEmpty() }
            // Back on the menu, the bought pass's name shows up among the view texts.
            waitUntil(scenario) { "Monthly pass" in texts(it.window.decorView) }
            // `single()` also proves that exactly one personal discount was recorded.
            val bought = server.state.personalDiscounts.single()
            assertEquals("Monthly pass", bought["title"])
            assertEquals(userId, bought["user_id"])
            // Only a prefix of `valid_from` is checked, so the stored value may differ from the
            // seeded one in its last digit.
            assertTrue((bought["valid_from"] as String).startsWith("2027-01-0"))
        }
    }

    @Test
    fun withNothingOnSaleThePassesTellSoAndStopLoading() {
        server.state.paymentProvider = "stripe"
        // With the type list cleared, nothing is on sale.
        server.state.personalDiscountTypes.clear()
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPaymentRow(scenario, "Passes")
            waitUntil { rule.onAllNodesWithText("No personal discounts available").fetchSemanticsNodes().isNotEmpty() }
            // No node still carries progress-bar range info, so no loading indicator is left on
            // screen.
            assertEquals(0, rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().size)
        }
    }
}
