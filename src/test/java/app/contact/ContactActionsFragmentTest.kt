/*
 * Signs in, opens the support page from the drawer and waits until its three actions (copy, email
 * and call) are shown. Each action is then clicked in turn inside one `onActivity` block, and the
 * test checks the clipboard, the next started chooser intent and the dial intent.
 */
package app.contact

import android.content.ClipboardManager
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dormeria.ui.screens.main.MainActivity
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.clickText
import testing.openFromDrawer
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class ContactActionsFragmentTest : BackendTest() {

    @Test
    fun theSupportPageShowsTheContactsValuesAndCopiesTheTextEmailsAndDials() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.SUPPORT)
            // Each label and its value appear as one text joined by a newline, the form in which
            // `texts` reports them.
            val text = "Copy text\nDormeria support"
            val email = "Email\n${server.state.supportEmail}"
            val phone = "Call\n+49301234567"
            waitUntil(scenario) { texts(it.window.decorView).containsAll(listOf(text, email, phone)) }
            scenario.onActivity { activity ->
                val page = activity.window.decorView
                clickText(page, text)
                // Copying puts only the value, not the label, on the clipboard.
                assertEquals("Dormeria support", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

                clickText(page, email)
                val chooser = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                // The email intent is wrapped in a chooser. The address is read from EXTRA_EMAIL
                // if it is present, and otherwise from the scheme-specific part of a mailto URI,
                // so either form passes.
                assertEquals(server.state.supportEmail, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.let { it.getStringArrayExtra(Intent.EXTRA_EMAIL)?.single() ?: it.data?.schemeSpecificPart })

                clickText(page, phone)
                val dial = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_DIAL, dial.action)
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                assertEquals("tel:+49301234567", dial.dataString)
            }
        }
    }
}
