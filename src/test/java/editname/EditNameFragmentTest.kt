/*
 * Navigates the main activity to the account screen and opens the name editor by tapping the
 * signed-in user's displayed name. It then checks that a blank last name disables Confirm and that
 * a new last name is shown on the account screen and saved on the backend. The Compose rule only
 * waits and finds nodes. The activity comes from ActivityScenario. The helper idle advances
 * Robolectric's main looper by 100 ms, and each waitUntil poll calls it so posted and delayed work
 * can run between checks.
 */
package editname

import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dormeria.ui.screens.main.MainActivity
import destinations.AccountDestination
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import testing.BackendTest
import testing.signIn

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class EditNameFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theAccountScreenOpensEditNameWhichRefusesAnEmptyNameAndSavesANewOne() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.navigator().navigate(AccountDestination) }
            idle()
            // Each poll idles the looper before counting, because the waits below can only succeed
            // after main-thread work has run.
            rule.waitUntil(10_000) { idle(); count("Ada Lovelace") == 1 }
            rule.onNodeWithText("Ada Lovelace").performClick()
            idle()
            rule.waitUntil(10_000) { idle(); count("Lovelace") == 1 && count("Last name") == 1 }

            // A single space is entered and Confirm must be disabled, so a whitespace-only name is
            // refused just like an empty one.
            rule.onNode(hasSetTextAction().and(hasText("Lovelace"))).performTextReplacement(" ")
            rule.onNodeWithText("Confirm").assertIsNotEnabled()

            // The field is found here by its "Last name" text because its content is now blank.
            rule.onNode(hasSetTextAction().and(hasText("Last name"))).performTextReplacement("Byron")
            rule.onNodeWithText("Confirm").performClick()
            rule.waitUntil(10_000) { idle(); count("Ada Byron") == 1 }
        }
        // single also asserts that the backend holds exactly one user.
        assertEquals("Byron", server.state.users.values.single()["last_name"])
    }

    /**
     * Counts matching semantics nodes without asserting, so waitUntil can poll until the count
     * reaches exactly one.
     */
    private fun count(text: String) =
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
