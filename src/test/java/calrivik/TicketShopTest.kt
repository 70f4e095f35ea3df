package calrivik

import android.content.Context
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
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.api.ApiClient
import app.api.ApiResult
import app.refresh.CalriVikFragment
import auth.UserAuthRepository
import backend.BackendServer
import backend.ticketPaymentConfirmed
import backend.ticketingProducts
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import menu.NavigationItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import user.UserToken
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class TicketShopTest {

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aTicketIsBoughtWithItsOptionsOnceThePaymentGoesThroughAndARefusedPaymentShowsTheError() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_a", "user_id" to userId,
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
        )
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
            scenario.onActivity {
                val list = it.binding.navigationView.binding.recyclerView
                (0 until list.childCount).map { i -> list.getChildAt(i) }
                    .single { row -> list.getChildAdapterPosition(row) == NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS.ordinal }
                    .performClick()
            }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CalriVikFragment }
            rule.onNodeWithContentDescription("Close").performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is TicketShopFragment }

            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Day ticket") == 1 }
            rule.onNodeWithText("Day ticket").performClick()
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Card 4242") == 1 }
            rule.onNode(hasSetTextAction() and hasText("Name on ticket")).performTextInput("Ada Lovelace")
            rule.onNodeWithText("Buy").performClick()
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); "POST /api/passenger/ticketing/products/p1/purchase" in server.state.requests }
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("The ticket payment was not confirmed") == 1 }
            assertTrue(server.state.ticketingVouchers.isEmpty())
            rule.onNodeWithText("Snackbar action label").performClick()

            server.state.ticketPaymentConfirmed = true
            rule.onNodeWithText("Buy").performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CalriVikFragment }
            val voucher = server.state.ticketingVouchers.single()
            assertEquals("Day ticket", voucher["title"])
            assertEquals(listOf(mapOf("slug" to "holder", "value" to "Ada Lovelace")), voucher["purchase_options"])
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Day ticket") == 1 }
        }
    }

    private fun ComposeTestRule.count(text: String) =
        onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().size

    private fun signIn() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        api.updateUserFlags(ApiUserFlagsRequest(termsAccepted = true))
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun waitUntil(scenario: ActivityScenario<MainActivity>, condition: (MainActivity) -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        var done = false
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            scenario.onActivity { done = condition(it) }
            if (!done) Thread.sleep(50)
        }
        assertTrue("timed out", done)
    }
}
