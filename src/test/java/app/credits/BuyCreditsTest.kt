/*
 * Buys service credits through the main activity against the test backend. It opens the payment
 * row named Credit, picks Buy credits from its dialog, taps the default package's price and
 * chooses the stored card in the chooser dialog. Compose screens are polled with the main looper
 * idled by hand, because Robolectric's paused main looper runs queued work only when idled. The
 * backend records each purchase, and the test checks that exactly one was made, for package 1 and
 * with the seeded card.
 */
package app.credits

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.creditPackages
import backend.creditPaymentConfirmed
import backend.creditPurchases
import backend.paymentProvider
import backend.providerPaymentMethods
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testing.BackendTest
import testing.openPaymentRow
import testing.clickText
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class BuyCreditsTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theCreditRowBuysTheCheapestPackageByDefaultWithTheChosenCardAndReportsTheResult() {
        server.state.paymentProvider = "stripe"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card", "service_credits")
        // Package 2 is listed first and costs more, so ending up with package 1 shows the default
        // is the cheapest, not the first listed: its price of 900 cents is shown as €9.00.
        server.state.creditPackages += creditPackage(id = 2, amount = 2000, price = 1800)
        server.state.creditPackages += creditPackage(id = 1, amount = 1000, price = 900)
        // The backend treats the credit payment as confirmed, so the purchase can succeed.
        server.state.creditPaymentConfirmed = true
        val token = signIn()
        // Seeds one Stripe card for the signed-in user; the session map turns the sign-in token
        // into that user's id.
        server.state.paymentMethods += mutableMapOf(
            "user_id" to server.state.sessions.getValue(token).toInt(), "provider" to "stripe", "id" to "pm_card_4242_1",
            "summary" to mapOf("type" to "credit_card", "title" to "Card •••• 4242", "description" to null, "detail" to null),
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPaymentRow(scenario, "Credit")
            settle()
            val sheet = ShadowDialog.getLatestDialog()
            clickText(sheet.window!!.decorView, "Buy credits")
            settle()
            // The credits screen is a child fragment of the fragment in the main nav host
            // container.
            scenario.onActivity { assertTrue(it.supportFragmentManager.findFragmentById(R.id.navHostContainer)!!.childFragmentManager.fragments.any { f -> f is CreditsFragment }) }

            // Each poll idles the main looper so queued UI work runs; the wait is bounded at
            // 10,000 ms.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodesWithText("You pay €9.00").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("You pay €9.00").performClick()
            rule.waitForIdle()
            val chooser = ShadowDialog.getLatestDialog()
            assertTrue(chooser.isShowing)
            clickText(chooser.window!!.decorView, "Select")
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodesWithText("Your credits were purchased.").fetchSemanticsNodes().isNotEmpty() }

            val purchase = server.state.creditPurchases.single()
            assertEquals(1, (purchase["package_id"] as Number).toInt())
            assertEquals(1000, (purchase["amount"] as Number).toInt())
            assertEquals("pm_card_4242_1", (purchase["payment_method"] as Map<*, *>)["id"])
        }
    }

    /**
     * Builds a package as the backend serves it: one fixed amount as both min and max value, plus
     * its price and value in EUR minor units.
     */
    private fun creditPackage(id: Int, amount: Int, price: Int) = mapOf(
        "id" to id,
        "amount" to mapOf("min_value" to amount, "max_value" to amount),
        "price" to mapOf("amount" to price, "currency" to "EUR"),
        "value" to mapOf("amount" to amount, "currency" to "EUR"),
    )

}
