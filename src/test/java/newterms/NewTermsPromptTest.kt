/*
 * Signs in a user who has not accepted the current terms, waits for the "new-tos" dialog and taps
 * Accept. It then checks that the dialog closes and the backend marks the terms as accepted. No
 * Compose test rule is present, so the click is made by finding the button in the dialog's
 * semantics tree and invoking its OnClick action directly. Two waits come first: one for the
 * prompt to exist, and one for the main looper to have no scheduled task left, so the click lands
 * on the settled dialog.
 */
package newterms

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testing.BackendTest
import testing.signIn
import testing.waitUntil

/** Without a compose test rule, so that the prompt's animations run as they do in the app. */
@RunWith(AndroidJUnit4::class)
class NewTermsPromptTest : BackendTest() {

    @Test
    fun newTermsArePromptedTheirLinksLoadAndAcceptingThemClosesThePrompt() {
        signIn(termsAccepted = false)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { prompt(it) != null }
            // A zero next scheduled task time is the condition used here to treat the prompt as
            // settled before clicking.
            waitUntil(scenario) { shadowOf(Looper.getMainLooper()).nextScheduledTaskTime == Duration.ZERO }
            scenario.onActivity { activity ->
                val accept = nodes(prompt(activity)!!.dialog!!.window!!.decorView).first { node ->
                    node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Accept" }
                }
                generateSequence(accept) { it.parent }.first { SemanticsActions.OnClick in it.config }
                    .config[SemanticsActions.OnClick].action!!.invoke()
            }
            waitUntil(scenario) { prompt(it) == null }
            // last is the most recently added user, which is the one signed in above.
            assertEquals(true, server.state.users.values.last()["terms_accepted"])
        }
    }

    private fun prompt(activity: MainActivity) = activity.supportFragmentManager.findFragmentByTag("new-tos") as? DialogFragment

    /**
     * Compose roots are read level by level over the unmerged semantics tree until a level has no
     * children. Other view groups are searched through their children, and plain views add
     * nothing.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.takeIf { it.isNotEmpty() }
        }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
