/*
 * Exercises the tipping dialog opened from a finished ride in the past booked rides. It covers
 * preset amounts, a custom amount with an upper limit, a failed and then a confirmed payment, and
 * a double tap on send. Each test seeds a signed-in user, one completed ride and one card on the
 * backend test server, and reset clears that state after each test. The dialog is found by its
 * "tipping" tag in the navigation host's child fragment manager. openTipping returns that lookup
 * as a function, so each access sees the dialog's current state, including null once it has
 * closed.
 */
package app.tipping

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.rides
import backend.tipPaymentConfirmed
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import testing.BackendTest
import testing.openBookedRides
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class TippingDialogTest : BackendTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aFinishedRideIsTippedFromItsScreenWithTheChosenMethodWhichTellsTheOutcomeAndATooLargeTipIsRefused() {
        signInWithRideAndCard("ride-1", "Old Town")

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val dialog = openTipping(scenario, "Old Town")
            // Resolves views through the current dialog each time it is called; it throws once the
            // dialog has closed.
            val view = { id: Int -> dialog()!!.dialog!!.findViewById<android.view.View>(id) }
            // Preset button 2 shows 2.00; the tip recorded at the end as 200 is this amount in
            // minor units.
            assertTrue((view(R.id.tipButton2) as Button).text.contains("2.00"))
            assertEquals("Tip amount", (view(R.id.amountLayout) as TextInputLayout).hint)

            // An amount pasted into the field as it takes the focus is taken like a typed one.
            scenario.onActivity { (view(R.id.amountInput) as EditText).apply { requestFocus(); setText("8000") } }
            // Typing 8000 shows 80.00 on the send button, so the field is read in minor units.
            waitUntil { (view(R.id.sendTipButton) as Button).text.contains("80.00") }
            scenario.onActivity { (view(R.id.amountInput) as EditText).setText("9000") }
            // 9000, that is 90.00, is above the allowed tip, so the layout shows an error and the
            // send button stays disabled.
            waitUntil { (view(R.id.amountLayout) as TextInputLayout).error?.isNotEmpty() == true }
            assertFalse(view(R.id.sendTipButton).isEnabled)

            // Choosing a preset replaces the refused custom amount and enables sending again.
            scenario.onActivity { view(R.id.tipButton2).performClick() }
            waitUntil { view(R.id.sendTipButton).isEnabled }
            scenario.onActivity { view(R.id.sendTipButton).performClick() }
            // The tip payment is unconfirmed here (reset sets it false after each test), so the
            // first send reports the failure and the dialog stays open for a retry.
            waitUntil(scenario) { "The tip payment was not confirmed" in texts(it.window.decorView) }
            assertNotNull(dialog())

            // Once the server confirms the payment, the same send closes the dialog and shows "Tip
            // sent".
            server.state.tipPaymentConfirmed = true
            scenario.onActivity { view(R.id.sendTipButton).performClick() }
            waitUntil(scenario) { dialog() == null && "Tip sent" in texts(it.window.decorView) }
            // After the tip, the ride screen must no longer offer "Tip the driver".
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Tip the driver")).fetchSemanticsNodes().isEmpty() }
        }
        // The server stores the tip on the ride as a map holding the amount and the payment
        // method.
        val tip = server.state.rides.single()["tip"] as Map<*, *>
        assertEquals(200, (tip["amount"] as Number).toInt())
        assertNotNull(tip["payment_method"])
    }

    /**
     * Runs after each test and clears the rides, cards and confirmation flag the tests put on the
     * server state, so one test's data cannot reach the next.
     */
    @After
    fun reset() {
        server.state.rides.clear()
        server.state.paymentMethods.clear()
        server.state.tipPaymentConfirmed = false
    }

    @Test
    fun aDoubleTapOnSendPaysTheTipOnce() {
        signInWithRideAndCard("ride-2", "New Town")
        server.state.tipPaymentConfirmed = true

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val dialog = openTipping(scenario, "New Town")
            val view = { id: Int -> dialog()!!.dialog!!.findViewById<android.view.View>(id) }
            scenario.onActivity { view(R.id.tipButton2).performClick() }
            waitUntil { view(R.id.sendTipButton).isEnabled }
            // Both clicks run in one main-thread task, before any response can arrive, so only the
            // dialog's own handling can keep a second payment from being sent.
            scenario.onActivity { view(R.id.sendTipButton).apply { performClick(); performClick() } }
            waitUntil(scenario) { dialog() == null && "Tip sent" in texts(it.window.decorView) }
        }
        // Recorded requests are strings of method and path; exactly one tip POST for this ride
        // must reach the server.
        assertEquals(1, server.state.requests.count { it == "POST /api/passenger/rides/ride-2/tip" })
    }

    /** Signs in and gives the user a completed ride from [place] and a card to tip with. */
    private fun signInWithRideAndCard(rideId: String, place: String) {
        signIn()
        // single() presumes signIn leaves exactly one user on the server.
        val userId = server.state.users.values.single()["id"]
        // The ride is completed, and its origin address name is the text that openBookedRides and
        // openTipping search for.
        server.state.rides += mutableMapOf("id" to rideId, "user_id" to userId, "state" to "completed", "origin" to mapOf("address" to mapOf("name" to place)))
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_a", "user_id" to userId,
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
        )
    }

    /** Opens the ride from [place] in the past booked rides and its tipping dialog, once its amounts and method show. */
    private fun openTipping(scenario: ActivityScenario<MainActivity>, place: String): () -> DialogFragment? {
        openBookedRides(scenario, compose, place, past = true)
        compose.onNodeWithText(place).performClick()
        // Polls with the main looper idled until the ride screen offers the tip action.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Tip the driver")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Tip the driver").performClick()
        lateinit var host: Fragment
        // Read on the main thread through onActivity; the tipping dialog is a child of this host
        // fragment.
        scenario.onActivity { host = it.supportFragmentManager.findFragmentById(R.id.navHostContainer)!! }
        val dialog = { host.childFragmentManager.findFragmentByTag("tipping") as DialogFragment? }
        waitUntil { dialog() != null }
        val view = { id: Int -> dialog()!!.dialog!!.findViewById<android.view.View>(id) }
        // Waits until the dialog has filled in its preset amounts and its payment method, which
        // arrive later.
        waitUntil { (view(R.id.tipButton2) as Button).text.isNotEmpty() && (view(R.id.paymentMethod) as Button).text.isNotEmpty() }
        return dialog
    }
}
