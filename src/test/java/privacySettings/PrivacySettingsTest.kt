/*
 * UI tests for the privacy settings screen against a local backend, each signing in with its own
 * phone number so that user() finds its backend record. One test toggles newsletter and tracking,
 * opens the privacy policy and deletes the account. One makes the backend refuse a change by
 * moving the user's version ahead. One shows that receipts need an email address and send no PATCH
 * without one. The helpers find Compose nodes by walking the semantics trees of the activity and
 * any showing dialog, then call their click actions directly.
 */
package privacySettings

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.account.AccountFragment
import com.dormeria.feature.user.privacy.widgets.SettingsSwitchView
import com.dormeria.ui.screens.main.MainActivity
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testing.BackendTest
import testing.row
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PrivacySettingsTest : BackendTest() {

    @Test
    fun switchesAreStoredAtTheBackendThePolicyOpensAndTheAccountIsDeletedAfterConfirming() {
        signIn(phone = "1701234501")
        val user = user("1701234501")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPrivacySettings(scenario)

            // The request count so far is recorded, so later checks only look at what was sent
            // after this point.
            val requests = server.state.requests.size
            click(scenario, R.id.newsletterSwitch)
            // The tracking switch asks at the user's version, which it learns from the privacy data loaded again after this change.
            waitUntil(scenario) { user["newsletter"] == true && switch(it, R.id.newsletterSwitch).isChecked() && !busy(it, R.id.newsletterSwitch) }
            // drop skips the earlier traffic and dropWhile skips up to the first PATCH, so only a
            // bootstrap request sent after the change counts.
            waitUntil(scenario) { "GET /api/passenger/bootstrap" in server.state.requests.drop(requests).dropWhile { !it.startsWith("PATCH") } }
            Thread.sleep(200) // the answer, already sent, reaches the app
            settle()
            click(scenario, R.id.trackingSwitch)
            waitUntil(scenario) { user["analytics_consent"] == true && switch(it, R.id.trackingSwitch).isChecked() }

            click(scenario, R.id.privacyPolicyNote)
            val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            // The link must open exactly the URL held in the backend's state.
            assertEquals(server.state.privacyPolicyUrl, opened.dataString)

            // Back leaves the settings for AccountFragment, where deleting the account is offered.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is AccountFragment }
            tap(scenario, "Delete my account")
            // The second tap reaches the confirm button, since tap also searches a showing dialog.
            tap(scenario, "Delete")
            // The backend only marks the deletion, so the record that user points to is still
            // there.
            waitUntil(scenario) { user["_deletion_requested"] == true }
        }
    }

    @Test
    fun aSwitchTheBackendRefusesGoesBackToItsValue() {
        signIn(phone = "1701234502")
        val user = user("1701234502")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPrivacySettings(scenario)
            // Moves the backend's version five ahead, so the change the app sends next no longer
            // matches it and is refused.
            user["version"] = (user["version"] as Int) + 5

            click(scenario, R.id.receiptSwitch)
            // The refusal is shown to the user as the text "Unknown".
            waitUntil(scenario) { "Unknown" in texts(it.window.decorView) }
            scenario.onActivity { assertFalse(switch(it, R.id.receiptSwitch).isChecked()) }
            // Passes whether the value is absent or false, as long as it was not set to true.
            assertTrue(user["receipts"] != true)
        }
    }

    @Test
    fun receiptsNeedAnEmailAddressAndAskNothingOfTheBackendWithoutOne() {
        // email = null signs in a user with no email address.
        signIn(phone = "1701234503", email = null)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openPrivacySettings(scenario)
            val requests = server.state.requests.size

            click(scenario, R.id.receiptSwitch)
            waitUntil(scenario) { "Please enter your email address." in texts(it.window.decorView) }
            scenario.onActivity { assertFalse(switch(it, R.id.receiptSwitch).isChecked()) }
            // No PATCH of any kind may follow the screen opening.
            assertTrue(server.state.requests.drop(requests).none { it.startsWith("PATCH") })
        }
    }

    /** Drawer, account, then the account's settings row, as a user gets there. */
    private fun openPrivacySettings(scenario: ActivityScenario<MainActivity>) {
        // A filled drawer header title shows the signed-in data has loaded.
        waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
        // Opened without animation, so settle() leaves the drawer fully open for the row click.
        scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
        settle()
        scenario.onActivity { row(it, NavigationItem.ACCOUNT).performClick() }
        tap(scenario, "Privacy settings")
        waitUntil(scenario) { it.findViewById<View>(R.id.emailSettings)?.visibility == View.VISIBLE }
    }

    /** Taps the clickable Compose node that shows [text] or whose click is labelled so, on the screen or in a dialog, once it shows. */
    private fun tap(scenario: ActivityScenario<MainActivity>, text: String) {
        var node: SemanticsNode? = null
        waitUntil(scenario) { activity ->
            val windows = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
            // A node matches by its text or by its click label, but only if it has a click action.
            // The first match across screen and dialog is taken.
            node = windows.flatMap(::composeRoots).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.firstOrNull { node ->
                (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                    node.config.getOrNull(SemanticsActions.OnClick)?.label == text) &&
                    node.config.getOrNull(SemanticsActions.OnClick) != null
            }
            node != null
        }
        // The click action is called directly inside onActivity instead of through a touch event.
        scenario.onActivity { node!!.config[SemanticsActions.OnClick].action!!.invoke() }
        idle()
    }

    /**
     * Collects the Compose roots under a view. A root's own children are not searched further.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Lists a semantics node and all its descendants depth first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)

    private fun switch(activity: MainActivity, id: Int) = activity.findViewById<SettingsSwitchView>(id)

    /**
     * The switch counts as busy when a ProgressBar directly inside it is visible.
     */
    private fun busy(activity: MainActivity, id: Int) =
        (0 until switch(activity, id).childCount).any { (switch(activity, id).getChildAt(it) as? android.widget.ProgressBar)?.visibility == View.VISIBLE }

    private fun click(scenario: ActivityScenario<MainActivity>, id: Int) {
        scenario.onActivity { it.findViewById<View>(id).performClick() }
        idle()
    }

    /**
     * A 50 ms step of the main looper that runs the work posted by a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The backend's record of the user with this phone number. */
    private fun user(phone: String) = server.state.users.values.single { it["phone_number"] == phone }
}
