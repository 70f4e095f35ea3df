/*
 * Runs the user profile path end to end against a local BackendServer. A token is requested and
 * saved in a SharedPreferences-backed UserAuthRepository, and the ApiClient reads that token
 * through a lambda. Sign-up then creates the user, and UserProfileStore is expected to fetch the
 * profile and publish it. The test then logs out through AuthenticatedUserApiService and pushes a
 * USER cause into the logout stream. After that the backend is expected to answer 401 and the
 * store's flow to emit an empty Optional.
 */
package api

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
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import user.UserToken
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserProfileApiTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun profileStoreLoadsTheUserFromTheBackendAndLogoutEndsTheSession() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        // The access token is read through this lambda rather than passed in. That lets a client
        // created before saveToken still send the token saved below.
        val iokiService = ApiClient.create { userAuthRepository.getAccessToken() }
        // Logout causes are pushed into this subject by hand further down. LogoutListener observes
        // it through the LogoutSource object passed to the store.
        val logouts = PublishSubject.create<LogoutCause>()
        val store = UserProfileStore(
            iokiService = iokiService,
            userAuthRepository = userAuthRepository,
            logoutListener = LogoutListener(object : LogoutSource {
                override val logoutStream = logouts
            }),
        )
        val service = AuthenticatedUserApiService(iokiService, store)

        val token = iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49"))
        val tokenResponse = (token as ApiResult.Success).data
        // The token must be stored before signUp, because the client takes its access token from
        // this repository.
        userAuthRepository.saveToken(UserToken(deviceId = tokenResponse.id, token = tokenResponse.token))
        assertTrue(iokiService.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com")) is ApiResult.Success)

        // Waits up to ten seconds for the first present profile. Any empty Optional emitted before
        // the load finishes is skipped by the filter.
        val profile = store.getUserProfileFlow().filter { it.isPresent }.timeout(10, TimeUnit.SECONDS).blockingFirst().get()
        assertEquals("Ada", profile.firstName)
        assertEquals("ada@example.com", profile.email)
        // Confirms that the store fetched the profile from the backend's user endpoint.
        assertTrue("GET /api/passenger/user" in server.state.requests)

        assertTrue(service.logout() is ApiResult.Success)
        // Both the backend logout and the USER logout cause are sent before the checks below.
        // Those checks expect the session to be gone on the server and the stored profile to be
        // cleared.
        logouts.onNext(LogoutCause.USER)

        val afterLogout = iokiService.getUser()
        // The cast fails the test if getUser returns anything other than an error response, and
        // the 401 shows the token no longer works.
        assertEquals(401, (afterLogout as ApiResult.ApiOutcome.ApiErrorResponse).code)
        assertFalse(store.getUserProfileFlow().timeout(10, TimeUnit.SECONDS).blockingFirst().isPresent)
    }
}
