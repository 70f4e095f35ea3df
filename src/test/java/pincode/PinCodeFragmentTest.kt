/*
 * Walks the PIN step of a phone number change in MainActivity against a local backend. The test
 * enters a new number, types a wrong code and waits out the resend countdown on the looper clock.
 * It then answers the captcha the backend requires for the second SMS and finally opens the
 * code-not-received email. The countdowns advance only when idleFor moves the main looper's clock,
 * so the test idles the looper by hand throughout. The helpers read views and visible texts inside
 * onActivity and copy them out.
 */
package pincode

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import destinations.AccountDestination
import org.junit.Assert.assertEquals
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

/** The PIN screen of a number change opens from the phone number page, which the account screen's number row opens. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PinCodeFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aWrongCodeShowsTheErrorAndTheResendAfterTheCountdownAsksACaptchaThenCodeNotReceivedWritesAnEmail() {
        signIn()
        // Only one SMS is allowed without a captcha, so the resend below must ask for one.
        server.state.smsBeforeCaptcha = 1
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.navigator().navigate(AccountDestination) }
            idle()
            // The account screen counts as ready once the user's name shows exactly once. The
            // looper is idled inside the condition so pending UI work keeps running while waiting.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); count("Ada Lovelace") == 1 }
            // The number row is found by a prefix of the signed-in number.
            rule.onNodeWithText("170", substring = true).performClick()
            idle()
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); count("Change phone number") == 1 }
            rule.onNode(hasSetTextAction()).performTextReplacement("1709876543")
            rule.onNodeWithText("Send code").performClick()
            waitUntil { view<EditText>(scenario, R.id.pinCodeEditText) != null }

            // The backend records each sent code. single() also asserts that only one has been
            // sent so far.
            val pin = server.state.sentPins.single().second
            // Picks a code that always differs from the real one: 2222 if the real code is 1111,
            // otherwise 1111.
            view<EditText>(scenario, R.id.pinCodeEditText)!!.setText(if (pin == "1111") "2222" else "1111")
            waitUntil { "The code is not valid" in texts(scenario) }
            // A rejected code must leave the field empty.
            assertEquals("", view<EditText>(scenario, R.id.pinCodeEditText)!!.text.toString())
            assertTrue(texts(scenario).any { it.startsWith("Resend the code in ") })
            assertTrue(!view<TextView>(scenario, R.id.resendCode)!!.isEnabled)

            // Advances the main looper's clock by 31 seconds, so the running resend countdown can
            // end without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            waitUntil { view<TextView>(scenario, R.id.resendCode)!!.run { isEnabled && visibility == View.VISIBLE } }
            view<TextView>(scenario, R.id.resendCode)!!.performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The dialog holds a single text field. The answer comes from the one captcha the
            // backend has issued.
            dialog.window!!.decorView.all().filterIsInstance<EditText>().single()
                .setText(server.state.captchas.values.single()["answer"] as String)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // A second sent code shows the captcha answer was accepted.
            waitUntil { server.state.sentPins.size == 2 }
            // The second countdown starts once the app has the answer, not when the backend sends the code.
            waitUntil { view<TextView>(scenario, R.id.resendCodeCountdown)!!.visibility == View.VISIBLE }

            // The same 31-second jump runs out the second countdown, after which the
            // code-not-received link shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            waitUntil { view<TextView>(scenario, R.id.verificationNotReceived)!!.visibility == View.VISIBLE }
            view<TextView>(scenario, R.id.verificationNotReceived)!!.performClick()
            var started: Intent? = null
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            // Polls the application's started activities until one appears and keeps it.
            waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
            // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent
            // does.
            val mail = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("support@dormeria.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("1709876543"))
        }
        // After the scenario closes, the backend still holds the first number, since the change
        // was never confirmed.
        assertEquals("1701234567", server.state.users.values.single()["phone_number"])
    }

    /**
     * Copies the view out of onActivity. Returns null if the id is not in the current layout.
     */
    private fun <V : View> view(scenario: ActivityScenario<MainActivity>, id: Int): V? {
        var found: V? = null
        scenario.onActivity { found = it.findViewById(id) }
        return found
    }

    /**
     * Only shown TextViews count, so hidden labels such as an invisible countdown are left out.
     */
    private fun texts(scenario: ActivityScenario<MainActivity>): List<String> {
        var texts = emptyList<String>()
        scenario.onActivity { activity ->
            texts = activity.window.decorView.all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        }
        return texts
    }

    /**
     * Lists the view and all its descendants depth first, with the view itself first.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())

    /**
     * Counts nodes in the merged Compose semantics tree whose text is this string.
     */
    private fun count(text: String) =
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /**
     * A short 100 ms step of the main looper that runs posted work while moving the countdown
     * clocks only a little.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
