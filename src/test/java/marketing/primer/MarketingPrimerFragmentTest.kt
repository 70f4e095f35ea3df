/*
 * Signs in a user whose analytics consent is false and checks that the marketing primer is shown.
 * Accepting it must store marketing consent on the backend and lead to RideCreationFragment. The
 * user then logs out through the navigation drawer and signs in again with a PIN, and this time
 * must reach RideCreationFragment without being asked again. The helper primer returns the
 * fragment in the nav host container only when it is the primer.
 */
package marketing.primer

import android.content.DialogInterface
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.map2.RideCreationFragment
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testing.BackendTest
import testing.account
import testing.enterPin
import testing.requestPin
import testing.settle
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MarketingPrimerFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theSignInOfAUserWhoMayBeAskedShowsThePrimerOnceAndAcceptingStoresTheMarketingConsent() {
        account()
        // apply changes the backend's own user map, so later reads of user see what the backend
        // has stored.
        val user = server.state.users.values.single().apply { this["analytics_consent"] = false }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            enterPin(scenario, requestPin(scenario, rule))
            // Waits for the accept button to be enabled, not only shown, before clicking it.
            waitUntil { primer(scenario)?.view?.findViewById<Button>(R.id.acceptButton)?.isEnabled == true }
            scenario.onActivity { primer(scenario)!!.requireView().findViewById<Button>(R.id.acceptButton).performClick() }
            waitUntil { user["marketing_consent"] == true }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideCreationFragment }

            // The logout button asks for confirmation, and the dialog's positive button confirms
            // it.
            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            settle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            enterPin(scenario, requestPin(scenario, rule))
            // After the second sign-in the ride creation screen is reached directly; this is the
            // check that the primer is shown only once.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideCreationFragment }
        }
    }

    /**
     * onActivity cannot return a value, so the lookup is copied out through a local variable; the
     * result is null when another fragment is current.
     */
    private fun primer(scenario: ActivityScenario<MainActivity>): MarketingPrimerFragment? {
        var shown: MarketingPrimerFragment? = null
        scenario.onActivity { shown = it.supportFragmentManager.findFragmentById(R.id.navHostContainer) as? MarketingPrimerFragment }
        return shown
    }
}
