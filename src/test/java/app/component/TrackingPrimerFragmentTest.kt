package app.component

import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import navigation.NavControllers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class TrackingPrimerFragmentTest : BackendTest() {

    @Test
    fun acceptingSavesTheTrackingFlagAfterOneRetryOnAStaleVersion() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val host = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }
                NavControllers.of(host).open(TrackingPrimerFragment.newInstance())
            }
            waitUntil {
                val view = primer(scenario)?.view
                view?.findViewById<Button>(R.id.acceptButton)?.isEnabled == true &&
                    view.findViewById<TextView>(R.id.privacyPolicyLink).text.isNotEmpty()
            }
            val user = server.state.users.values.single()
            synchronized(server.state) { user["version"] = (user["version"] as Int) + 1 }
            scenario.onActivity { activity ->
                val view = primer(scenario)!!.requireView()
                view.findViewById<Button>(R.id.acceptButton).performClick()
            }
            waitUntil { user["analytics_consent"] == true }
            waitUntil { primer(scenario) == null }
            assertEquals(2, server.state.requests.count { it == "PATCH /api/passenger/user" })
        }
    }

    private fun primer(scenario: ActivityScenario<MainActivity>): TrackingPrimerFragment? {
        var shown: TrackingPrimerFragment? = null
        scenario.onActivity { shown = it.supportFragmentManager.findFragmentById(R.id.navHostContainer) as? TrackingPrimerFragment }
        return shown
    }
}
