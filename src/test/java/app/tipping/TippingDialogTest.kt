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
        signIn()
        val userId = server.state.users.values.single()["id"]
        server.state.rides += mutableMapOf("id" to "ride-1", "user_id" to userId, "state" to "completed", "origin" to mapOf("address" to mapOf("name" to "Old Town")))
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_a", "user_id" to userId,
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
        )

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBookedRides(scenario, compose, "Old Town", past = true)
            compose.onNodeWithText("Old Town").performClick()
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Tip the driver")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Tip the driver").performClick()
            lateinit var host: Fragment
            scenario.onActivity { host = it.supportFragmentManager.findFragmentById(R.id.navHostContainer)!! }
            val dialog = { host.childFragmentManager.findFragmentByTag("tipping") as DialogFragment? }
            waitUntil { dialog() != null }
            val view = { id: Int -> dialog()!!.dialog!!.findViewById<android.view.View>(id) }
            waitUntil { (view(R.id.tipButton2) as Button).text.isNotEmpty() && (view(R.id.paymentMethod) as Button).text.isNotEmpty() }
            assertTrue((view(R.id.tipButton2) as Button).text.contains("2.00"))
            assertEquals("Tip amount", (view(R.id.amountLayout) as TextInputLayout).hint)

            // An amount pasted into the field as it takes the focus is taken like a typed one.
            scenario.onActivity { (view(R.id.amountInput) as EditText).apply { requestFocus(); setText("8000") } }
            waitUntil { (view(R.id.sendTipButton) as Button).text.contains("80.00") }
            scenario.onActivity { (view(R.id.amountInput) as EditText).setText("9000") }
            waitUntil { (view(R.id.amountLayout) as TextInputLayout).error?.isNotEmpty() == true }
            assertFalse(view(R.id.sendTipButton).isEnabled)

            scenario.onActivity { view(R.id.tipButton2).performClick() }
            waitUntil { view(R.id.sendTipButton).isEnabled }
            scenario.onActivity { view(R.id.sendTipButton).performClick() }
            waitUntil(scenario) { "The tip payment was not confirmed" in texts(it.window.decorView) }
            assertNotNull(dialog())

            server.state.tipPaymentConfirmed = true
            scenario.onActivity { view(R.id.sendTipButton).performClick() }
            waitUntil(scenario) { dialog() == null && "Tip sent" in texts(it.window.decorView) }
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Tip the driver")).fetchSemanticsNodes().isEmpty() }
        }
        val tip = server.state.rides.single()["tip"] as Map<*, *>
        assertEquals(200, (tip["amount"] as Number).toInt())
        assertNotNull(tip["payment_method"])
    }

    @After
    fun reset() {
        server.state.rides.clear()
        server.state.paymentMethods.clear()
        server.state.tipPaymentConfirmed = false
    }

    @Test
    fun aDoubleTapOnSendPaysTheTipOnce() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        server.state.rides += mutableMapOf("id" to "ride-2", "user_id" to userId, "state" to "completed", "origin" to mapOf("address" to mapOf("name" to "New Town")))
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_a", "user_id" to userId,
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
        )
        server.state.tipPaymentConfirmed = true

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBookedRides(scenario, compose, "New Town", past = true)
            compose.onNodeWithText("New Town").performClick()
            compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Tip the driver")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Tip the driver").performClick()
            lateinit var host: Fragment
            scenario.onActivity { host = it.supportFragmentManager.findFragmentById(R.id.navHostContainer)!! }
            val dialog = { host.childFragmentManager.findFragmentByTag("tipping") as DialogFragment? }
            waitUntil { dialog() != null }
            val view = { id: Int -> dialog()!!.dialog!!.findViewById<android.view.View>(id) }
            waitUntil { (view(R.id.tipButton2) as Button).text.isNotEmpty() && (view(R.id.paymentMethod) as Button).text.isNotEmpty() }
            scenario.onActivity { view(R.id.tipButton2).performClick() }
            waitUntil { view(R.id.sendTipButton).isEnabled }
            scenario.onActivity { view(R.id.sendTipButton).apply { performClick(); performClick() } }
            waitUntil(scenario) { dialog() == null && "Tip sent" in texts(it.window.decorView) }
        }
        assertEquals(1, server.state.requests.count { it == "POST /api/passenger/rides/ride-2/tip" })
    }
}
