/*
 * Tests the e-mail edit screen against the fake backend when an e-mail is required. In order: an
 * empty field disables Save, an address the server refuses leaves the stored value unchanged
 * behind a dismissible message, and a valid address is saved and closes the screen.
 */
package app.email

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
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
import testing.BackendTest
import testing.waitUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import testing.openAccount
import testing.signIn

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class EditEmailFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun aRequiredEmailCanNotBeEmptiedAnInvalidOneIsRefusedAndAValidOneIsSaved() {
        // Because the e-mail is required, emptying the field must disable Save.
        server.state.emailRequired = true
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openAccount(scenario, rule)
            // Tapping the current address on the account screen opens the editor.
            rule.onNodeWithText("ada@example.com").performClick()
            // Exactly one node with each text means the editor's field now holds the address, and
            // no second copy of it is left in the tree.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); count("Edit e-mail") == 1 && count("ada@example.com") == 1 }

            field().performTextReplacement("")
            rule.onNodeWithText("Save").assertIsNotEnabled()

            // This address gets a validation message but Save stays enabled. The server refuses
            // it, shows a message with Dismiss, and keeps the old e-mail.
            field().performTextReplacement("ada@nowhere")
            rule.onNodeWithText("This e-mail address is not valid").assertExists()
            rule.onNodeWithText("Save").assertIsEnabled().performClick()
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); count("Dismiss") == 1 }
            assertEquals("ada@example.com", server.state.users.values.single()["email"])
            rule.onNodeWithText("Dismiss").performClick()

            // A valid address is accepted. The wait ends once the server has stored it.
            field().performTextReplacement("ada@example.org")
            rule.onNodeWithText("Save").performClick()
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); server.state.users.values.single()["email"] == "ada@example.org" }
            // After saving, the nav host no longer shows the editor.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) !is EditEmailFragment }
        }
    }

    /**
     * Finds the screen's only editable text field.
     */
    private fun field() = rule.onNode(hasSetTextAction())

    private fun count(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}
