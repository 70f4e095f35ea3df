/*
 * Seeds the backend with a completed ride and a failed payment for it, then opens the failed
 * payments screen of the main activity. From that screen the test opens the ride, returns, goes to
 * add a payment method, and returns again. A method is added to the backend while the payment
 * screen is open, and on return it must be offered as "Pay with Card 4242". The helpers read the
 * current screen from the nav host container, and collect the text of every shown TextView by
 * walking the view tree.
 */
package failedpayment

import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.di.core.RideScreenFragment
import app.payment.PaymentFragment
import backend.rides
import com.dormeria.ui.screens.main.MainActivity
import destinations.RidesDestination
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import routing.NavigatorOwner
import testing.BackendTest
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class FailedPaymentsTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun anUnpaidRideOpensAndAMethodAddedMeanwhileIsOfferedForPayingOnReturn() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        // Builds one ride stop with coordinates, an address name and a time.
        fun stop(name: String, time: String) = mapOf("lat" to 52.5, "lng" to 13.4, "address" to mapOf("name" to name), "time" to time)
        server.state.rides += mutableMapOf(
            "id" to "ride-1", "user_id" to userId, "state" to "completed", "product_id" to "product-1",
            "origin" to stop("Market Square", "2026-12-01T09:00:00Z"), "destination" to stop("Central Station", "2026-12-01T09:20:00Z"),
        )
        // The amount 1250 is expected on screen as "12.50", as the assertion below checks.
        server.state.failedPayments += mutableMapOf<String, Any?>("id" to 7, "user_id" to userId, "amount" to 1250, "ride_ids" to listOf("ride-1"), "state" to "failed")

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { (it as NavigatorOwner).navigator().navigate(RidesDestination.FailedPayments) }
            waitUntil(scenario) { texts(it).any { text -> text.contains("Market Square") } }
            scenario.onActivity { activity ->
                assertTrue(texts(activity).toString(), texts(activity).any { it.contains("12.50") })
                activity.findViewById<RecyclerView>(app.R.id.failedPaymentRides).getChildAt(0).performClick()
            }
            // onActivity cannot return a value, so the check writes to a local variable. Each poll
            // idles the main looper first so the ride screen's navigation can finish.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); var ride = false; scenario.onActivity { ride = screen(it) is RideScreenFragment }; ride }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitUntil(scenario) { it.findViewById<View>(app.R.id.failedPaymentAdd)?.isShown == true }

            scenario.onActivity { it.findViewById<View>(app.R.id.failedPaymentAdd).performClick() }
            waitUntil(scenario) { screen(it) is PaymentFragment }
            // The method is written straight into the backend while the payment screen is open,
            // which stands for a card added during that visit.
            server.state.paymentMethods += mutableMapOf(
                "user_id" to userId, "provider" to "stripe", "id" to "pm_card_4242_1",
                "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
            )
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // After returning, the failed payments screen must offer the new method by name and
            // show the pay button.
            waitUntil(scenario) { texts(it).contains("Pay with Card 4242") && it.findViewById<View>(app.R.id.failedPaymentPay).isShown }
        }
    }

    private fun screen(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(app.R.id.navHostContainer)

    /**
     * Only shown TextViews count, so text on hidden views cannot satisfy a wait.
     */
    private fun texts(activity: MainActivity): List<String> =
        views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * Depth-first and includes the starting view itself; leaf views add only themselves.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
