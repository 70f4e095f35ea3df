/*
 * UI tests for SEPA debit accounts, with the provider set to Stripe offering both cards and SEPA
 * debit for rides. The first test seeds a SEPA account and a card through the API. It then deletes
 * the SEPA account from its option sheet after a confirmation dialog, leaving only the card. The
 * second test opens the add form and checks its prefilled fields. It checks that a stray activity
 * result changes nothing, that an invalid IBAN is refused and the input reformatted, and that a
 * valid IBAN is saved once Stripe confirmation succeeds. The third test makes one opening of the
 * form fail and checks that a later tap still opens it. `reset` undoes the shared Stripe setting
 * and the stored payment methods after each test.
 */
package app.sepa

import android.app.Activity
import android.view.View
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dormeria.lib.api.models.ApiPaymentMethodCreationRequest
import org.robolectric.shadows.ShadowDialog
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.api.ApiClient
import backend.paymentProvider
import backend.providerPaymentMethods
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import menu.NavigationItem
import app.accountform.AddSepaFragment
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class SepaListTest : BackendTest() {

    @Test
    fun theSepaRowListsTheAccountsAndItsOptionsDeleteOneAfterConfirmation() {
        server.state.paymentProvider = "stripe"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card", "sepa_debit")
        val token = signIn()
        // The client sends the token from sign-in, so the methods are created for that user.
        val api = ApiClient.create { token }
        runBlocking {
            // The list later shows this SEPA method as "SEPA •••• 3000".
            api.createPaymentMethod(ApiPaymentMethodCreationRequest("pm_sepa_debit_3000_a1"))
            api.createPaymentMethod(ApiPaymentMethodCreationRequest("pm_card_4242_b2"))
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.PAYMENT)
            waitUntil(scenario) { "SEPA direct debit" in texts(it.window.decorView) }
            scenario.onActivity { activity ->
                activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
            }
            waitUntil(scenario) { "SEPA •••• 3000" in texts(it.window.decorView) }
            scenario.onActivity { activity ->
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is SepaListFragment)
                // The only row in the SEPA list is the seeded account. Tapping it opens its option
                // sheet.
                activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
            }
            settle()
            val sheet = ShadowDialog.getLatestDialog()
            // The sheet offers exactly these three entries, in this order.
            assertEquals(listOf("SEPA mandate", "Delete", "Dismiss"), texts(sheet.window!!.decorView))
            clickText(sheet.window!!.decorView, "Delete")
            settle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The confirmation text names the account being deleted.
            assertTrue("SEPA •••• 3000" in texts(dialog.window!!.decorView).joinToString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Both conditions are needed: the list must be empty and the backend must be left with
            // just the card.
            waitUntil(scenario) { it.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 0 && server.state.paymentMethods.size == 1 }
            assertEquals(listOf("pm_card_4242_b2"), server.state.paymentMethods.map { it["id"] })
            scenario.onActivity { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.emptyGroup).visibility) }
        }
    }

    @After
    fun reset() {
        // `confirmationStatus` is set on the Stripe class itself, so it would otherwise carry into
        // following tests.
        Stripe.confirmationStatus = StripeIntent.Status.RequiresPaymentMethod
        server.state.paymentMethods.clear()
    }

    @Test
    fun addingASepaAccountFromTheListRefusesABadIbanThenSavesTheConfirmedAccount() {
        server.state.paymentProvider = "stripe"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card", "sepa_debit")
        signIn()
        // Stripe confirmation succeeds in this test, so a valid IBAN can be saved.
        Stripe.confirmationStatus = StripeIntent.Status.Succeeded
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.PAYMENT)
            waitUntil(scenario) { "SEPA direct debit" in texts(it.window.decorView) }
            scenario.onActivity { it.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick() }
            // No accounts exist yet, so the empty state shows.
            waitUntil(scenario) { it.findViewById<View>(R.id.emptyGroup)?.visibility == View.VISIBLE }
            settle()
            // Waits until the add button is visible and fully opaque before tapping it.
            waitUntil(scenario) { it.findViewById<View>(R.id.floatingActionButton).run { visibility == View.VISIBLE && alpha == 1f } }
            scenario.onActivity { it.findViewById<View>(R.id.floatingActionButton).performClick() }
            // The form is considered open once the mandate authorisation text is shown.
            waitUntil(scenario) { "I authorise Dormeria to collect payments from my account by SEPA direct debit." in texts(it.window.decorView) }
            // Sets the IBAN and settles. It then checks that the form is showing and its submit
            // menu item is enabled, and triggers that item.
            fun submit(iban: String) {
                scenario.onActivity { it.findViewById<EditText>(R.id.ibanEditText).setText(iban) }
                settle()
                scenario.onActivity { activity ->
                    assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is AddSepaFragment)
                    val menu = activity.findViewById<View>(R.id.navHostContainer).findViewById<Toolbar>(R.id.toolbar).menu
                    assertTrue(menu.findItem(R.id.menu_submit).isEnabled)
                    menu.performIdentifierAction(R.id.menu_submit, 0)
                }
            }
            scenario.onActivity { activity ->
                assertEquals("Ada Lovelace", activity.findViewById<EditText>(R.id.nameEditText).text.toString())
                assertEquals("ada@example.com", activity.findViewById<EditText>(R.id.emailEditText).text.toString())
                // A result that no confirmation of the form asked for starts no save.
                (activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as AddSepaFragment)
                    .onActivityResult(1, Activity.RESULT_CANCELED, null)
            }
            settle()
            // No dialog appeared after the stray result.
            assertEquals(null, ShadowDialog.getLatestDialog())
            // This IBAN differs from the accepted one only in its last digit and is refused with
            // an error dialog.
            submit("de89-3704-0044-0532-0130-01")
            waitUntil(scenario) { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertTrue("This IBAN is not valid." in texts(ShadowDialog.getLatestDialog().window!!.decorView))
            ShadowDialog.getLatestDialog().dismiss()
            // The refused IBAN stored no payment method.
            assertTrue(server.state.paymentMethods.isEmpty())
            // The input is reformatted: "de89-3704-0044-0532-0130-01" becomes "DE89 3704 0044 0532
            // 0130 01", with dashes removed, letters upper-cased and digits grouped in fours.
            scenario.onActivity { assertEquals("DE89 3704 0044 0532 0130 01", it.findViewById<EditText>(R.id.ibanEditText).text.toString()) }

            submit("de89-3704-0044-0532-0130-00")
            waitUntil(scenario) { "SEPA •••• 3000" in texts(it.window.decorView) }
            scenario.onActivity { assertTrue(it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is SepaListFragment) }
            // After one refused and one accepted submission, the backend holds two setup intents.
            assertEquals(2, server.state.setupIntents.size)
            // The saved method is a SEPA debit.
            assertEquals("sepa_debit", (server.state.paymentMethods.single()["summary"] as Map<*, *>)["type"])
        }
    }

    @Test
    fun aFailedOpeningOfTheAddFormLetsTheNextTapOpenIt() {
        server.state.paymentProvider = "stripe"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card", "sepa_debit")
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.PAYMENT)
            waitUntil(scenario) { "SEPA direct debit" in texts(it.window.decorView) }
            scenario.onActivity { it.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick() }
            waitUntil(scenario) { it.findViewById<View>(R.id.floatingActionButton).run { visibility == View.VISIBLE && alpha == 1f } }
            // With the provider set to "none", the next opening of the form fails.
            server.state.paymentProvider = "none"
            // Counts backend requests whose path ends in "/bootstrap". A rise shows that the tap
            // triggered a bootstrap load.
            val bootstraps = { server.state.requests.count { it.endsWith("/bootstrap") } }
            val before = bootstraps()
            scenario.onActivity { it.findViewById<View>(R.id.floatingActionButton).performClick() }
            waitUntil { bootstraps() > before }
            // The provider is restored so that a later opening can succeed.
            server.state.paymentProvider = "stripe"
            // Taps while the failed opening is still pending are ignored, so the user taps again.
            waitUntil(scenario) { activity ->
                (activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is AddSepaFragment)
                    .also { if (!it) activity.findViewById<View>(R.id.floatingActionButton)?.performClick() }
            }
        }
    }

}
