/*
 * UI test of adding a card through the SelvaTec provider page. The backend is set to the SelvaTec
 * provider with credit cards for rides, and the user is marked as having a SelvaTec account. The
 * test opens the credit card list from the payment row and taps the add button. It checks that the
 * fragment's WebView loaded the provider's checkout page with a customer parameter. Calling the
 * page's JavaScript bridge completion then returns to the card list.
 */
package app.selvatec.ui

import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.paymentProvider
import backend.providerPaymentMethods
import com.dormeria.ui.screens.main.MainActivity
import creditcards.CardListFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openPaymentRow
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class AddSelvaTecFlowTest : BackendTest() {

    @Test
    fun theCardListsButtonOpensTheProvidersPageUntilThePageReportsCompletion() {
        server.state.paymentProvider = "selvatec"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card")
        // `signIn` returns a token, and the session map turns it into the user id whose record
        // gets the account flag.
        server.state.users.getValue(server.state.sessions.getValue(signIn()))["has_selvatec_account"] = true
        // Signed in again, the app loads the account with its SelvaTec customer.
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPaymentRow(scenario, "Credit cards")
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CardListFragment }
            scenario.onActivity { it.findViewById<android.view.View>(R.id.fab).performClick() }

            // Returns null while the nav host holds another fragment, or when the fragment's view
            // is not a WebView.
            fun page(activity: MainActivity) =
                (activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as? AddSelvaTecFragment)?.view as? WebView
            // Waits until Robolectric's shadow has recorded a URL loaded into the page.
            waitUntil(scenario) { page(it)?.let { web -> shadowOf(web).lastLoadedUrl } != null }
            scenario.onActivity { activity ->
                val web = page(activity)!!
                val url = shadowOf(web).lastLoadedUrl
                // The URL doubles as the assertion message, so a failure shows what was actually
                // loaded.
                assertTrue(url, url.startsWith("https://checkout.selvatec.test/card?customer="))
                (shadowOf(web).getJavascriptInterface(AddSelvaTecFragment.BRIDGE) as SelvaTecJsBridge).selvatecComplete()
            }
            // Completion reported through the bridge takes the user back to the card list.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CardListFragment }
        }
    }
}
