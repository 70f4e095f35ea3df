package failedpayment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.rides
import com.dormeria.ui.screens.main.MainActivity
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import destinations.RidesDestination
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import routing.NavigatorOwner
import testing.BackendTest
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class FailedPaymentsTest : BackendTest() {

    @After
    fun resetStripe() {
        Stripe.confirmationStatus = StripeIntent.Status.RequiresPaymentMethod
    }

    @Test
    fun unpaidRidesArePaidWithTheCardThroughThreeDSecureAndTheScreenCloses() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        fun stop(name: String, time: String) = mapOf("lat" to 52.5, "lng" to 13.4, "address" to mapOf("name" to name), "time" to time)
        server.state.rides += mutableMapOf(
            "id" to "ride-1", "user_id" to userId, "state" to "completed", "product_id" to "product-1",
            "origin" to stop("Market Square", "2026-12-01T09:00:00Z"), "destination" to stop("Central Station", "2026-12-01T09:20:00Z"),
        )
        server.state.paymentMethods += mutableMapOf(
            "user_id" to userId, "provider" to "stripe", "id" to "pm_card_4242_1",
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
        )
        val failedPayment = mutableMapOf<String, Any?>("id" to 7, "user_id" to userId, "amount" to 1250, "ride_ids" to listOf("ride-1"), "state" to "failed")
        server.state.failedPayments += failedPayment
        Stripe.confirmationStatus = StripeIntent.Status.Succeeded

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { (it as NavigatorOwner).navigator().navigate(RidesDestination.FailedPayments) }
            waitUntil(scenario) { texts(it).contains("Failed payment pay by Card 4242") }
            scenario.onActivity { activity ->
                val texts = texts(activity)
                assertTrue(texts.toString(), texts.any { it.contains("12.50") })
                assertTrue(texts.toString(), texts.any { it.contains("Market Square") })
                views(activity.window.decorView).single { it.id == app.R.id.failedPaymentPay }.performClick()
            }
            waitUntil(scenario) { activity -> activity.supportFragmentManager.fragments.none { it is FailedPaymentsFragment } }
        }
        assertTrue(server.state.requests.any { it.startsWith("POST /api/passenger/rides/retry_payment") })
        assertEquals("authenticating", failedPayment["state"])
    }

    private fun texts(activity: MainActivity): List<String> =
        views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
