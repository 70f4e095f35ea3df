/*
 * Covers PIN sign-in from a signed-out start and two ways of being signed out: by the drawer's
 * logout button, and by the backend dropping the session. The drawer header, title and subtitle
 * joined by a space, is the main sign of state: name and number when signed in, a lone space when
 * cleared. The inbox singleton's named user id is checked to follow sign-in and sign-out as well.
 */
package auth

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.pages.EditPhoneNumberFragment
import com.dormeria.ui.screens.main.MainActivity
import destinations.AccountDestination
import inbox.InboxMarketingMessages
import org.junit.Assert.assertEquals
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
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PhoneSignInTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aSignedOutStartSignsInWithTheNumberAndTheSmsPinFillsTheDrawerAndLogoutEmptiesItAndSignsOut() {
        account()
        // Both consents are set to true on the stored user before the app starts.
        val user = server.state.users.values.single().apply { putAll(mapOf("analytics_consent" to true, "marketing_consent" to true)) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val pin = requestPin(scenario, rule)
            // Enters a PIN that surely differs from the one sent: 2222 if the real PIN is 1111,
            // otherwise 1111.
            enterPin(scenario, if (pin == "1111") "2222" else "1111")
            waitUntil(scenario) { "The code is not valid" in texts(it.window.decorView) }
            enterPin(scenario, pin)
            // Sign-in is complete once the PIN field has left the view hierarchy and the header
            // shows both name and number.
            waitUntil(scenario) { it.findViewById<EditText>(R.id.pinCodeEditText) == null && header(it) == "Ada Lovelace 1701234567" }
            // Sign-in registers the user's id, as a string, with the inbox.
            assertEquals(user["id"].toString(), InboxMarketingMessages.instance.namedUserId)

            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            // Lets the logout confirmation dialog appear before its button is pressed.
            settle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // A header of one space means both text views are empty.
            waitUntil(scenario) { header(it) == " " && it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is EditPhoneNumberFragment && InboxMarketingMessages.instance.namedUserId == null }
        }
    }

    @Test
    fun aSessionTheBackendNoLongerAcceptsSignsOutToTheSignInPageAndSaysSo() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { header(it) == "Ada Lovelace 1701234567" }
            // Clearing the sessions makes the backend refuse the app's token on its next request.
            server.state.sessions.clear()
            // Navigating to the account page makes the app send a request with the dropped token.
            scenario.onActivity { it.navigator().navigate(AccountDestination) }
            waitUntil(scenario) {
                header(it) == " " && it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is EditPhoneNumberFragment &&
                    "You have been logged out." in texts(it.window.decorView)
            }
        }
    }

    /**
     * Joins title and subtitle with a space, so an empty header reads as a single space.
     */
    private fun header(activity: MainActivity) = activity.binding.navigationView.binding.navDrawerHeader.run { "${titleTextView.text} ${subtitleTextView.text}" }
}
