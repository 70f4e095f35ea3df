/*
 * Signs in a user without an email while the server requires one, then opens MissingEmailFragment
 * through the nav controller of a throwaway host fragment. It checks that submit stays disabled
 * for "ada@" and is enabled for a full address. Clicking it must store the email on the server and
 * close the prompt.
 */
package app.missingemail

import android.os.Looper
import android.widget.Button
import android.widget.EditText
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
import org.robolectric.annotation.Config
import java.time.Duration
import testing.BackendTest
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MissingEmailFragmentTest : BackendTest() {

    @Test
    fun aValidEmailIsSavedAndThePromptCloses() {
        server.state.emailRequired = true
        signIn(email = null)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val host = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }
                NavControllers.of(host).open(MissingEmailFragment())
            }
            // Advances the main looper so that opening the prompt has settled before it is fetched
            // from the nav host.
            idle()
            scenario.onActivity { activity ->
                val prompt = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as MissingEmailFragment
                prompt.requireView().findViewById<EditText>(R.id.emailInput).setText("ada@")
                idle()
                assertFalse(prompt.requireView().findViewById<Button>(R.id.submitButton).isEnabled)
                prompt.requireView().findViewById<EditText>(R.id.emailInput).setText("ada@example.com")
                idle()
                prompt.requireView().findViewById<Button>(R.id.submitButton).apply { assertTrue(isEnabled) }.performClick()
            }
            // single() fails unless the server holds exactly one user, the one created by sign-in.
            waitUntil { server.state.users.values.single()["email"] == "ada@example.com" }
            // onActivity returns nothing, so the check is captured in a local variable and
            // returned after the call.
            waitUntil { var gone = false; scenario.onActivity { gone = it.supportFragmentManager.findFragmentById(R.id.navHostContainer) !is MissingEmailFragment }; gone }
        }
        assertEquals("ada@example.com", server.state.users.values.single()["email"])
    }

    /**
     * Advances the main looper's clock by 100 ms and runs the tasks that fall due within that
     * window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
