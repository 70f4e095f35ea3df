package marketing.primer

import android.content.Context
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.api.ApiClient
import app.api.ApiResult
import auth.UserAuthRepository
import backend.BackendServer
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUserFlagsRequest
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import navigation.NavControllers
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import user.UserToken
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MarketingPrimerFragmentTest {

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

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

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) { idle(); Thread.sleep(50) }
        assertTrue("timed out", condition())
    }

    private fun signIn() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        api.updateUserFlags(ApiUserFlagsRequest(termsAccepted = true))
    }
}
