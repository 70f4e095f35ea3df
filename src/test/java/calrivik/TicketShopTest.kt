/*
 * Drives the ticket shop from the main activity. A signed-in user with one PayPal payment method
 * and one day-ticket product opens My tickets from the drawer, then closes that screen to reach
 * TicketShopFragment and buys the ticket. Buy with the required option empty shows a message and
 * sends nothing. The first real purchase is refused by the backend, which must show an error and
 * store no voucher. After ticketPaymentConfirmed is set, Buy must store a voucher with the product
 * title, the payment method and the entered option, and go back to CalriVikFragment.
 */
package calrivik

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.refresh.CalriVikFragment
import backend.ticketPaymentConfirmed
import backend.ticketingProducts
import com.dormeria.ui.screens.main.MainActivity
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.row
import testing.settle
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class TicketShopTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aTicketIsBoughtWithPaypalAndItsOptionsOnceThePaymentGoesThroughAndARefusedPaymentShowsTheError() {
        signIn()
        // single() needs exactly one user on the server, the one signIn created. Its id links the
        // payment method below to that user.
        val userId = server.state.users.values.single()["id"]
        server.state.paymentMethods += mutableMapOf(
            "provider" to "selvatec", "id" to "pm_paypal_a", "user_id" to userId,
            "summary" to mapOf("type" to "paypal", "title" to "ada@paypal.test", "description" to null, "detail" to null),
        )
        // One product with an exact price of 700 in EUR and one string purchase option with the
        // slug holder, titled Name on ticket.
        server.state.ticketingProducts += mutableMapOf(
            "id" to "p1", "slug" to "day-ticket", "name" to "Day ticket", "description" to "All day in zone A",
            "purchasable" to true, "price_type" to "exact", "price" to mapOf("amount" to 700, "currency" to "EUR"),
            "purchase_options" to listOf(mapOf("slug" to "holder", "type" to "string", "title" to "Name on ticket")),
            "redemption_options" to emptyList<Any>(),
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
            settle()
            scenario.onActivity { row(it, NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS).performClick() }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CalriVikFragment }
            // My tickets opens CalriVikFragment first. Its Close button leads on to the shop.
            rule.onNodeWithContentDescription("Close").performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is TicketShopFragment }

            // Each check idles the main looper first, so UI work posted while waiting runs before
            // the nodes are counted.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Day ticket") == 1 }
            rule.onNodeWithText("Day ticket").performClick()
            // The payment method's title appearing shows that the product screen has loaded along
            // with the user's payment method.
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("ada@paypal.test") == 1 }
            // The name on the ticket is required: Buy without it is told and sends nothing.
            rule.onNodeWithText("Buy").performClick()
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Please fill in all ticket options.") == 1 }
            // No ticketing POST of any kind may have been sent while the option was missing.
            assertTrue(server.state.requests.none { it.startsWith("POST /api/passenger/ticketing") })
            rule.onNode(hasSetTextAction() and hasText("Name on ticket")).performTextInput("Ada Lovelace")
            rule.onNodeWithText("Buy").performClick()
            // First real attempt: the purchase request reaches the server, the refusal shows its
            // message, and no voucher is stored.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); "POST /api/passenger/ticketing/products/p1/purchase" in server.state.requests }
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("The ticket payment was not confirmed") == 1 }
            assertTrue(server.state.ticketingVouchers.isEmpty())
            // The PayPal client token request shows that the PayPal flow was started for this
            // purchase.
            assertTrue("POST /api/passenger/selvatec/paypal_client_token" in server.state.requests)
            rule.onNodeWithText("OK").performClick()

            // From here the backend confirms the payment. The same screen, with the option still
            // filled in, is used for the second Buy.
            server.state.ticketPaymentConfirmed = true
            rule.onNodeWithText("Buy").performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CalriVikFragment }
            val voucher = server.state.ticketingVouchers.single()
            assertEquals("Day ticket", voucher["title"])
            assertEquals("pm_paypal_a", (voucher["payment_method"] as Map<*, *>)["id"])
            // The voucher keeps the purchase options as slug and value pairs, in the form the app
            // sent them.
            assertEquals(listOf(mapOf("slug" to "holder", "value" to "Ada Lovelace")), voucher["purchase_options"])
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Day ticket") == 1 }
        }
    }

    /**
     * Counts the nodes whose text contains the given text, substrings included, so a text inside a
     * longer label also counts.
     */
    private fun ComposeTestRule.count(text: String) =
        onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().size
}
