package marketing.primer

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import navigation.NavControllers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MarketingPrimerFragmentTest : BackendTest() {

    @Test
    fun acceptingStoresTheMarketingConsentAndClosesThePrimer() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val host = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }
                NavControllers.of(host).open(MarketingPrimerFragment.createFragment())
            }
            waitUntil { primer(scenario)?.view?.findViewById<Button>(R.id.acceptButton)?.isEnabled == true }
            scenario.onActivity { primer(scenario)!!.requireView().findViewById<Button>(R.id.acceptButton).performClick() }
            waitUntil { server.state.users.values.single()["marketing_consent"] == true }
            waitUntil { primer(scenario) == null }
        }
    }

    private fun primer(scenario: ActivityScenario<MainActivity>): MarketingPrimerFragment? {
        var shown: MarketingPrimerFragment? = null
        scenario.onActivity { shown = it.supportFragmentManager.findFragmentById(R.id.navHostContainer) as? MarketingPrimerFragment }
        return shown
    }
}
