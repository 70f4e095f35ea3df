/*
 * Drives the main activity through the payment screen's credit card flow against the test backend,
 * to show that a card is stored only once the Stripe setup intent is confirmed. The Stripe class
 * here exposes a settable confirmationStatus. The test leaves it at its failing value for the
 * first save and expects the error text and no stored method. It then sets the status to
 * succeeded, saves again and expects the card in the list. The After hook resets the status so
 * later tests start unconfirmed.
 */
package app.creditcard.flow

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.paymentProvider
import backend.providerPaymentMethods
import com.dormeria.ui.screens.main.MainActivity
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import creditcards.CardListFragment
import menu.NavigationItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openFromDrawer
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class AddCreditCardTest : BackendTest() {
    @After
    fun unconfirm() {
        Stripe.confirmationStatus = StripeIntent.Status.RequiresPaymentMethod
    }

    @Test
    fun theCardListsButtonSavesACardOnlyOnceStripeConfirmedItsSetupIntent() {
        server.state.paymentProvider = "stripe"
        // Stripe is the provider and credit cards the only ride method; the first row of the
        // payment list, clicked below, is expected to lead to the card list.
        server.state.providerPaymentMethods["ride"] = listOf("credit_card")
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.PAYMENT)
            waitUntil(scenario) { "Credit cards" in texts(it.window.decorView) }
            scenario.onActivity { it.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick() }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CardListFragment }
            scenario.onActivity { it.findViewById<View>(R.id.fab).performClick() }
            // Waits for the add-card screen and an enabled save button before typing. It is called
            // twice because a failed save leaves the add-card form in place.
            fun save() {
                waitUntil(scenario) {
                    it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is AddCreditCardFragment &&
                        it.findViewById<Button>(R.id.addCardSave).isEnabled
                }
                // Fills a test card number, expiry 5/2027 and a CVC, then taps save; the last four
                // digits, 4242, show up in the card title checked later.
                scenario.onActivity { activity ->
                    mapOf(R.id.addCardNumber to "4242424242424242", R.id.addCardExpiryMonth to "5", R.id.addCardExpiryYear to "2027", R.id.addCardCvc to "123")
                        .forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
                    activity.findViewById<Button>(R.id.addCardSave).performClick()
                }
            }

            save()
            waitUntil(scenario) { "Something went wrong." in texts(it.window.decorView) }
            // The unconfirmed setup must leave no payment method stored at the backend.
            assertTrue(server.state.paymentMethods.isEmpty())

            Stripe.confirmationStatus = StripeIntent.Status.Succeeded
            save()
            waitUntil(scenario) { "Card •••• 4242" in texts(it.window.decorView) }
            scenario.onActivity { assertTrue(it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CardListFragment) }
            // Exactly one method is stored after the confirmed save, and its summary type is
            // credit_card.
            assertEquals(listOf("credit_card"), server.state.paymentMethods.map { (it["summary"] as Map<*, *>)["type"] })
        }
    }
}
