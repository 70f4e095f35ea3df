/*
 * Opens CancellationPrimingFragment with a message and a deep-link Uri inside the signed-in main
 * activity. It then checks that the message is shown, that the open-app group is visible and the
 * OK group hidden, and that the open-app button starts an ACTION_VIEW intent for that Uri.
 * Finally, cancel must remove the screen and leave the back stack empty. Between these steps idle
 * moves the main looper on by 200 ms.
 */
package cancellation.priming

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import navigation.NavControllers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import text.UiText
import java.time.Duration
import testing.BackendTest
import testing.signIn

@RunWith(AndroidJUnit4::class)
class CancellationPrimingFragmentTest : BackendTest() {

    @Test
    fun showsTheMessageOpensTheTransportAppAndCancelLeavesTheScreen() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val host = Fragment()
                // commitNow attaches the empty host fragment at once, so NavControllers.of has an
                // attached fragment in the nav container to open the screen from.
                activity.supportFragmentManager.beginTransaction().replace(R.id.navHostContainer, host).commitNow()
                NavControllers.of(host).open(
                    CancellationPrimingFragment.newInstance(UiText.of("Take the train instead"), Uri.parse("transit://trip/42"))
                )
            }
            // Lets the open transaction run before the fragment is looked up in the container.
            idle()
            scenario.onActivity { activity ->
                val screen = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as CancellationPrimingFragment
                val view = screen.requireView()
                assertEquals("Take the train instead", view.findViewById<android.widget.TextView>(R.id.messageView).text.toString())
                assertEquals(View.VISIBLE, view.findViewById<View>(R.id.openAppGroup).visibility)
                assertEquals(View.GONE, view.findViewById<View>(R.id.okGroup).visibility)

                view.findViewById<View>(R.id.openAppButton).performClick()
                // Robolectric records the intents the activity starts without launching them. This
                // takes the one started by the button.
                val intent = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, intent.action)
                assertEquals(Uri.parse("transit://trip/42"), intent.data)

                view.findViewById<View>(R.id.cancelButton).performClick()
            }
            idle()
            scenario.onActivity { activity ->
                assertFalse(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CancellationPrimingFragment)
                // A count of zero shows that cancel removed the entry and did not add another
                // screen.
                assertTrue(activity.supportFragmentManager.backStackEntryCount == 0)
            }
        }
    }

    /**
     * A bounded idle, 200 ms of looper time, rather than running until the queue is empty.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}
