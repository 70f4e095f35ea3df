/*
 * Checks against a local backend server that the marketing eligibility check is true for a fresh
 * user while the backend offers marketing, and false once the backend turns marketing off or the
 * user declines consent. The test builds the stack by hand: a shared-preferences token store, an
 * API client that gets its access token from that store, a profile store and a bootstrap
 * repository over the same client. Between calls to fetch it flips server state and the user's
 * consent, so each answer must reflect the backend at the time of that call.
 */
package app.coroutines.callbacks

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import app.user.AuthenticatedUserApiService
import app.user.LogoutListener
import app.user.UserProfileStore
import auth.LogoutCause
import auth.LogoutSource
import auth.UserAuthRepository
import backend.BackendServer
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.runBlocking
import marketing.MarketingSupportedAction
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import user.UserToken

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketingEligibilityCheckerTest {

    /**
     * A fresh backend for each test instance, since JUnit creates a new instance per test method;
     * the After hook stops it.
     */
    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun eligibleWhileTheProviderOffersMarketingAndTheUserHasNotChosenYet() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val iokiService = ApiClient.create { userAuthRepository.getAccessToken() }
        // The cast to Success fails the test at once if the backend refuses the token request. The
        // client gets its token through the lambda over the repository, so the token is saved
        // before the calls that need a signed-in user.
        val token = (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        iokiService.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        // The logout stream never emits here; it is only there to build the listener.
        val store = UserProfileStore(iokiService, userAuthRepository, logoutListener = LogoutListener(object : LogoutSource {
            override val logoutStream = PublishSubject.create<LogoutCause>()
        }))
        // The supported-action stub always answers true, so only the backend flag and the consent
        // decide the results below.
        val checker = MarketingEligibilityChecker(BootstrapRepository(iokiService), store, object : MarketingSupportedAction {
            override suspend fun execute() = true
        })

        assertTrue(checker.fetch())

        server.state.marketingEnabled = false
        assertFalse(checker.fetch())

        server.state.marketingEnabled = true
        val user = (iokiService.getUser() as ApiResult.Success).data
        // The user's current version comes from a fresh getUser call. Marketing is switched back
        // on first, so the final false can only come from the declined consent.
        AuthenticatedUserApiService(iokiService, store).updateUser(
            ApiUpdateUserRequest(user.version, null, null, null, null, null, marketingConsent = false)
        )
        assertFalse(checker.fetch())
    }
}
