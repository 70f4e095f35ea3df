package app.contact

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import auth.UserAuthRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import user.UserToken
import testing.BackendTest

@RunWith(AndroidJUnit4::class)
class ContactActionsFragmentTest : BackendTest() {

    @Test
    fun copyPutsTheTextOnTheClipboardEmailOpensAChooserAndPhoneOpensTheDialer() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { null }
        val token = runBlocking { (api.requestToken(ApiRequestTokenRequest("1701234567", "+49")) as ApiResult.Success).data }
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ContactActionsFragment()).commitNow()
        val actions = awaitActions(activity)

        actions.first { it.text == "Help contact copy text desc" }.performClick()
        assertEquals("Dormeria support", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        actions.first { it.text == "Help contact email title" }.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(server.state.supportEmail, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.let { it.getStringArrayExtra(Intent.EXTRA_EMAIL)?.single() ?: it.data?.schemeSpecificPart })

        actions.first { it.text == "Help contact phone title" }.performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+49301234567", dial.dataString)
    }

    private fun awaitActions(activity: AppCompatActivity): List<TextView> {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val fragment = activity.supportFragmentManager.fragments.single() as ContactActionsFragment
            val rows = fragment.view?.let { findActions(it) }.orEmpty()
            if (rows.isNotEmpty()) return rows
            Thread.sleep(25)
        }
        error("no contact actions shown")
    }

    private fun findActions(view: android.view.View): List<TextView> = when (view) {
        is LinearLayout -> view.children.filterIsInstance<TextView>().toList().ifEmpty { view.children.flatMap { findActions(it) }.toList() }
        is android.view.ViewGroup -> view.children.flatMap { findActions(it) }.toList()
        else -> emptyList()
    }
}
