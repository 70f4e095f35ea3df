/*
 * UI tests for the PayPal account list on a taller screen, with backend state offering only PayPal
 * for rides. The first test seeds two accounts straight into backend state and deletes one through
 * its row. It then checks that the add button opens the provider's account form. The second marks
 * the user as a provider customer, so adding opens the PayPal flow, which is cancelled once and
 * approved on retry. PayPalClient.approved is a process-wide flag, so disapprove resets it after
 * each test.
 */
package paypal

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.dorderio.SelvaTecAccountFragment
import backend.paymentProvider
import backend.providerPaymentMethods
import com.braintreepayments.api.PayPalClient
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import paypal2.PaypalFragment
import testing.BackendTest
import testing.openPaymentRow
import testing.account
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PaypalListTest : BackendTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun thePaypalRowListsTheAccountsRemovesOneAndAddingOpensTheProvidersAccountForm() {
        // These are set before sign-in and launch, so both happen under this provider
        // configuration.
        server.state.paymentProvider = "selvatec"
        server.state.providerPaymentMethods["ride"] = listOf("paypal")
        val token = signIn()
        // The accounts are written into backend state directly, not through the app, so the list
        // shows them on its first load.
        addPaypalAccount(token, "pm_paypal_a", "ada@paypal.test")
        addPaypalAccount(token, "pm_paypal_b", "bob@paypal.test")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPaymentRow(scenario, "PayPal")
            waitUntil(scenario) { "bob@paypal.test" in texts(it.window.decorView) }
            scenario.onActivity { activity ->
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is PaypalListFragment)
                val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
                // Only rows currently laid out as RecyclerView children are searched. single()
                // also checks that exactly one of them shows ada's address.
                val account = (0 until list.childCount).map { list.getChildAt(it) }.single { "ada@paypal.test" in texts(it) }
                account.findViewById<View>(R.id.deleteButton).performClick()
            }
            // The button adds once the app has the removal's answer, not when the backend has removed the account.
            waitUntil(scenario) { "ada@paypal.test" !in texts(it.window.decorView) && server.state.paymentMethods.size == 1 && !it.findViewById<View>(R.id.appProgressBar).isShown }
            // Only bob's account remains, so the delete hit the account of the row that was
            // clicked.
            assertEquals(listOf("pm_paypal_b"), server.state.paymentMethods.map { it["id"] })

            scenario.onActivity { it.findViewById<View>(R.id.fab).performClick() }
            // This user lacks the has_selvatec_account flag the second test sets, and here the add
            // button leads to the provider's account form.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is SelvaTecAccountFragment }
        }
    }

    @Test
    fun aProviderCustomerAddsPaypalOnceApprovedAndACancelledApprovalIsToldWithARetry() {
        server.state.paymentProvider = "selvatec"
        server.state.providerPaymentMethods["ride"] = listOf("paypal")
        account()
        val user = server.state.users.values.single()
        // The backend record is changed in place after it exists, marking the user as already
        // holding a provider account. With that, the add button below opens PaypalFragment.
        user["has_selvatec_account"] = true
        val token = signIn()
        addPaypalAccount(token, "pm_paypal_a", "ada@paypal.test")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPaymentRow(scenario, "PayPal")
            waitUntil(scenario) { "ada@paypal.test" in texts(it.window.decorView) }
            scenario.onActivity { it.findViewById<View>(R.id.fab).performClick() }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is PaypalFragment }
            // The user comes back from PayPal's page, where they cancelled, and then approves it on the retry.
            backFromPaypal(scenario)
            // The first return counts as cancelled because approved is still false.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("PayPal cancelled")).fetchSemanticsNodes().isNotEmpty() }
            // The flag is flipped before Retry, so the second return from the browser counts as
            // approved.
            PayPalClient.approved = true
            compose.onNodeWithText("Retry").performClick()
            backFromPaypal(scenario)
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is PaypalListFragment && "PayPal" in texts(it.window.decorView) }
            // Only this user's PayPal entries are counted. Exactly one means the cancelled attempt
            // stored nothing.
            assertEquals(1, server.state.paymentMethods.count { it["user_id"] == user["id"] && (it["summary"] as Map<*, *>)["title"] == "PayPal" })
        }
    }

    @After
    fun disapprove() {
        PayPalClient.approved = false
    }

    private fun addPaypalAccount(token: String, id: String, title: String) {
        // user_id is looked up from the session of the sign-in token and converted with toInt().
        // getValue throws if that token has no session.
        server.state.paymentMethods += mutableMapOf(
            "user_id" to server.state.sessions.getValue(token).toInt(), "provider" to "selvatec", "id" to id,
            "summary" to mapOf("type" to "paypal", "title" to title, "description" to null, "detail" to null),
        )
    }

    /** Once PayPal's page is open (Braintree's browser switch is pending), the user comes back to the app. */
    private fun backFromPaypal(scenario: ActivityScenario<MainActivity>) {
        // The request_code key in these preferences is the sign the helper waits for before
        // returning to the app.
        val browserSwitch = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("com.braintreepayments.api.browserswitch", Context.MODE_PRIVATE)
        waitUntil { browserSwitch.contains("request_code") }
        // Stepping down to STARTED and back to RESUMED gives the activity a fresh pause and
        // resume, the lifecycle a return from the browser produces.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
    }
}
