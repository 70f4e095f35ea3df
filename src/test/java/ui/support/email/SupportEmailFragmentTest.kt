package ui.support.email

import android.app.Application
import android.content.Intent
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.di.wallet.ComponentFactory
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import navigation.NavControllers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import support.email.SupportEmailRepository.SupportEmailResult
import testing.BackendTest
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class SupportEmailFragmentTest : BackendTest() {

    @Test
    fun theButtonWritesToTheAddressOfTheFeatureFlagsOrSaysThatNoMailAppIsThere() {
        signIn()
        server.state.supportEmail = "fares@dormeria.example"
        val address = (runBlocking { ComponentFactory.create().create().fetchSupportEmail() } as SupportEmailResult.Success).email
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val host = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }
                NavControllers.of(host).open(SupportEmailFragment.newInstance(address))
            }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is SupportEmailFragment }

            scenario.onActivity { it.findViewById<Button>(R.id.concessionary_submit_button).performClick() }
            scenario.onActivity { activity ->
                val chooser = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                assertEquals(listOf("fares@dormeria.example"), chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
            }

            shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
            scenario.onActivity { it.findViewById<Button>(R.id.concessionary_submit_button).performClick() }
            waitUntil(scenario) { "No email client" in texts(it.window.decorView) }
        }
    }
}
