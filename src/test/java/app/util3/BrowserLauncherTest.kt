/*
 * Checks that opening a URL when no activity can handle it shows a dialog containing the URL
 * instead of failing. checkActivities(true) makes Robolectric throw when no activity matches an
 * intent, which is how the no-browser case arises here.
 */
package app.util3

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class BrowserLauncherTest {

    @Test
    fun showsADialogWhenNoBrowserIsInstalled() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        shadowOf(activity.application).checkActivities(true)

        activity.openUrl("https://example.com/help")

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(android.R.id.message).text.toString()
        // The message is passed as the failure text, so a mismatch shows what the dialog said.
        assertTrue(message, message.contains("https://example.com/help"))
    }
}
