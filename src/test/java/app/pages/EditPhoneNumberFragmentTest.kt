/*
 * Walks through changing the account's phone number against the fake backend. The test opens the
 * account page and taps the number. It enters an invalid number to get the error, then a valid
 * one, which first raises a captcha dialog. The captcha answer and the SMS pin are read from the
 * server's state and typed in. The server must then hold the new number, and the app must fetch
 * the user and bootstrap again. Compose screens are mixed with a view-based dialog and pin field,
 * so the test polls both while idling the main looper.
 */
package app.pages

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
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
import destinations.AccountDestination
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import testing.BackendTest
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class EditPhoneNumberFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aNewNumberIsCheckedByCaptchaAndSmsPinThenReplacesTheAccountsNumber() {
        signIn()
        // With zero SMS allowed before a captcha, the valid number below always leads to the
        // captcha dialog.
        server.state.smsBeforeCaptcha = 0
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.navigator().navigate(AccountDestination) }
            idle()
            // Each poll idles the main looper first, so posted UI work runs before counting; the
            // page is ready when the signed-in user's name appears exactly once.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); count("Ada Lovelace") == 1 }
            // A substring match on the shown number opens the change-number screen.
            rule.onNodeWithText("170", substring = true).performClick()
            idle()
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); count("Change phone number") == 1 }

            // Two digits are too short, so the app refuses the number and shows an error text.
            rule.onNode(hasSetTextAction()).performTextReplacement("12")
            rule.onNodeWithText("Send code").performClick()
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); count("This phone number is not valid.") == 1 }

            rule.onNode(hasSetTextAction()).performTextReplacement("1709876543")
            rule.onNodeWithText("Send code").performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // single() requires that exactly one captcha was issued, for this attempt.
            val captcha = server.state.captchas.values.single()
            // The dialog's input is found by walking its whole view tree, and single() requires
            // exactly one EditText in it.
            dialog.window!!.decorView.all().filterIsInstance<EditText>().single().setText(captcha["answer"] as String)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            waitUntil { server.state.sentPins.isNotEmpty() && pinField(scenario) != null }
            // The most recently sent pin is typed; the pin code is the pair's second element.
            pinField(scenario)!!.setText(server.state.sentPins.last().second)
            // Finished when the server has stored the new number and the pin screen has closed.
            waitUntil { server.state.users.values.single()["phone_number"] == "1709876543" && pinField(scenario) == null }
        }
        // The verified number is recorded with the "+49" country prefix, followed by a space, in
        // front of the local digits.
        assertTrue("+49 1709876543" in server.state.verifiedPhones)
        // Only requests made after the PATCH count, so these GETs prove a refresh after the update
        // and not the initial load.
        val afterUpdate = server.state.requests.dropWhile { it != "PATCH /api/passenger/user/phone_number" }
        assertTrue(afterUpdate.containsAll(listOf("GET /api/passenger/user", "GET /api/passenger/bootstrap")))
    }

    /**
     * Reads the view on the main thread through onActivity; it returns null while the pin screen
     * isn't shown.
     */
    private fun pinField(scenario: ActivityScenario<MainActivity>): EditText? {
        var field: EditText? = null
        scenario.onActivity { field = it.findViewById(R.id.pinCodeEditText) }
        return field
    }

    /**
     * Depth-first list of a view and all its descendants, parents before children; a view that
     * isn't a group yields only itself.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())

    private fun count(text: String) =
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /**
     * Advances the main looper by 100 ms, so tasks delayed up to that time also run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
