/*
 * Checks the payment menu opened from the navigation drawer. The first test sets up a provider
 * with card, SEPA and credit methods and one personal discount. It expects the rows in a fixed
 * order with the discount's title last. It then opens the credit row's sheet and taps "Redeem
 * code", which must close the sheet and show a promo dialog. The second test turns off the promos
 * feature and stores a discount without a title, and the menu must still load without a passes
 * section. Both tests change shared server state in place, and reset restores it after each test.
 */
package app.payment

import androidx.recyclerview.widget.RecyclerView
import app.promo2.PromoDialogs
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.paymentProvider
import backend.providerPaymentMethods
import com.dormeria.ui.screens.main.MainActivity
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openFromDrawer
import testing.clickText
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PaymentMenuTest : BackendTest() {

    @Test
    fun thePaymentItemOpensTheMenuWithTheProvidersRowsAndTheCreditRowOffersToRedeemACode() {
        server.state.paymentProvider = "stripe"
        // The "ride" list decides which method rows appear; service_credits is what gives the
        // "Credit" row.
        server.state.providerPaymentMethods["ride"] = listOf("credit_card", "sepa_debit", "service_credits")
        val token = signIn()
        // Sessions map the token to the user id string, converted to Int so the discount belongs
        // to the signed-in user; it has been used 0 of 5 times.
        server.state.personalDiscounts += mutableMapOf(
            "id" to "d1", "user_id" to server.state.sessions.getValue(token).toInt(), "title" to "Bought pass", "category" to "purchase",
            "discount_type" to "relative", "relative_discount" to 20.0, "validity" to "usage", "usages" to 0, "maximum_usages" to 5,
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.PAYMENT)
            waitUntil(scenario) { "SEPA direct debit" in texts(it.window.decorView) }
            scenario.onActivity { activity ->
                val shown = texts(activity.findViewById(R.id.navHostContainer))
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is PaymentFragment)
                val rows = listOf("Credit cards", "SEPA direct debit", "Credit", "Passes")
                // Filtering keeps only these titles, so the assertion checks their order and that
                // each appears once, whatever other texts are shown.
                assertEquals(rows, shown.filter { it in rows })
                // The discount's title is the last text in the container, below every row.
                assertEquals("Bought pass", shown.last())
                val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
                // Index 2 is the third row, "Credit", in the order asserted above.
                list.getChildAt(2).performClick()
            }
            settle()
            val sheet = ShadowDialog.getLatestDialog()
            // The sheet holds exactly these two texts, in this order.
            assertEquals(listOf("Redeem code", "Info"), texts(sheet.window!!.decorView))
            clickText(sheet.window!!.decorView, "Redeem code")
            settle()
            scenario.onActivity { activity ->
                val menu = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as PaymentFragment
                // The promo dialog is added to the menu fragment's child manager under this tag,
                // and the sheet must already be dismissed.
                assertTrue(menu.childFragmentManager.findFragmentByTag("ServiceCreditPromoDialog") is PromoDialogs)
                assertFalse(sheet.isShowing)
            }
        }
    }

    @Test
    fun withoutPromosTheMenuLoadsThoughThePersonalDiscountsFail() {
        server.state.paymentProvider = "stripe"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card", "sepa_debit")
        val token = signIn()
        // With promos off for the product, the menu must not show the passes section.
        features()["promos"] = false
        // A discount without its title can't be read, so its request fails.
        server.state.personalDiscounts += mutableMapOf("id" to "d2", "user_id" to server.state.sessions.getValue(token).toInt())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.PAYMENT)
            waitUntil(scenario) { "SEPA direct debit" in texts(it.window.decorView) }
            // The rows have loaded even though the discount request fails, and no passes section
            // is shown.
            scenario.onActivity { assertFalse("Passes" in texts(it.findViewById(R.id.navHostContainer))) }
        }
    }

    /**
     * The feature map of the first product is edited in place; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun features() = server.state.products[0]["features"] as MutableMap<String, Any?>

    /**
     * Turns promos back on and empties the discounts the tests added, so they don't leak into
     * later tests.
     */
    @After
    fun reset() {
        features()["promos"] = true
        server.state.personalDiscounts.clear()
    }
}
