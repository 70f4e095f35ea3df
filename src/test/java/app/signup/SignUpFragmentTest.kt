/*
 * Drives sign-up from start to finish on the main activity against the backend test server. It
 * requests and enters a PIN, fills the sign-up form, and checks that submitting is held back until
 * the minimum-age box is ticked. The server's minimum age is set before launch, so the form's age
 * line carries that number. After the second submit it waits for the navigation host to leave the
 * sign-up screen and for the drawer header to show the new name. It then reads the single stored
 * user to check each submitted field and flag.
 */
package app.signup

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import testing.BackendTest
import testing.enterPin
import testing.requestPin
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class SignUpFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aNewUserSignsUpAfterThePinTheFormAsksForTheMinimumAgeAndTermsAndTheDrawerFills() {
        // Set before the activity launches, so the age confirmation reads "at least 18"; the click
        // on that text further down depends on it.
        server.state.minimumAge = 18
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            enterPin(scenario, requestPin(scenario, rule))
            // Idling the main looper inside the condition lets Robolectric run posted work between
            // polls; without it the form may never appear before the 10 s timeout.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); count("First name") == 1 }
            rule.onNode(hasSetTextAction().and(hasText("First name"))).performTextReplacement("Ada")
            rule.onNode(hasSetTextAction().and(hasText("Last name"))).performTextReplacement("Lovelace")
            rule.onNode(hasSetTextAction().and(hasText("Email"))).performTextReplacement("ada@example.com")
            rule.onNodeWithText("Send me receipts by email").performClick()
            rule.onNodeWithText("Send me the Dormeria newsletter").performClick()
            rule.onNodeWithText("I accept the terms of service", substring = true).performClick()
            rule.onNode(hasText("Sign up") and hasClickAction()).performClick()
            // Gives the refused submit 200 ms of main-looper time, so any request it would have
            // sent is recorded before the assertion below.
            idle()
            // Every box except the age confirmation is ticked at this point, so the user update
            // must not have reached the server.
            assertFalse("PUT /api/passenger/user" in server.state.requests)

            rule.onNodeWithText("I am at least 18 years old", substring = true).performClick()
            rule.onNode(hasText("Sign up") and hasClickAction()).performClick()
            waitUntil(scenario) {
                it.supportFragmentManager.findFragmentById(R.id.navHostContainer) !is SignUpFragment &&
                    it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.toString() == "Ada Lovelace"
            }
        }
        // single() also proves that the flow left exactly one user on the server.
        val user = server.state.users.values.single()
        // The two lists line up by position: names, email, then the registered, newsletter,
        // receipts and age-confirmation flags, each expected true after the clicks above.
        assertEquals(
            listOf("Ada", "Lovelace", "ada@example.com", true, true, true, true),
            listOf(user["first_name"], user["last_name"], user["email"], user["registered"], user["newsletter"], user["receipts"], user["minimum_age_confirmed"]),
        )
    }

    /**
     * Counts the semantics nodes whose text matches, and serves as a readiness probe for the form.
     */
    private fun count(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /**
     * Advances the paused main looper by 200 ms of fake time and runs the tasks that fall due in
     * that window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}
