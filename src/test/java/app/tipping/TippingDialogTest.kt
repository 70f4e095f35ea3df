package app.tipping

import android.os.Bundle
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
import org.junit.Test
import org.junit.runner.RunWith
import testing.BackendTest
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class TippingDialogTest : BackendTest() {

    @Test
    fun aFixedTipIsPaidWithTheChosenMethodAndATooLargeOneIsRefused() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        server.state.rides += mutableMapOf("id" to "ride-1", "user_id" to userId, "state" to "completed")
        server.state.paymentMethods += mutableMapOf(
            "provider" to "stripe", "id" to "pm_card_4242_a", "user_id" to userId,
            "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
        )
        server.state.tipPaymentConfirmed = true
        val results = mutableListOf<Bundle>()

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val host = Fragment()
            scenario.onActivity { activity ->
                activity.supportFragmentManager.beginTransaction().replace(R.id.navHostContainer, host).commitNow()
                host.childFragmentManager.setFragmentResultListener("tipping_dialog_bundle", host) { _, bundle -> results += bundle }
                TippingDialogFragment.newInstance("ride-1").show(host.childFragmentManager, "tip")
            }
            val dialog = { host.childFragmentManager.findFragmentByTag("tip") as DialogFragment? }
            val view = { id: Int -> dialog()!!.dialog!!.findViewById<android.view.View>(id) }
            waitUntil { (view(R.id.tipButton2) as Button).text.isNotEmpty() && (view(R.id.paymentMethod) as Button).text.isNotEmpty() }
            assertTrue((view(R.id.tipButton2) as Button).text.contains("2.00"))

            scenario.onActivity { (view(R.id.amountInput) as EditText).setText("9000") }
            waitUntil { (view(R.id.amountLayout) as TextInputLayout).error?.isNotEmpty() == true }
            assertFalse(view(R.id.sendTipButton).isEnabled)

            scenario.onActivity { view(R.id.tipButton2).performClick() }
            waitUntil { view(R.id.sendTipButton).isEnabled }
            scenario.onActivity { view(R.id.sendTipButton).performClick() }
            waitUntil { dialog() == null }
        }
        val tip = server.state.rides.single()["tip"] as Map<*, *>
        assertEquals(200, (tip["amount"] as Number).toInt())
        assertNotNull(tip["payment_method"])
        assertEquals(1, results.size)
    }
}
