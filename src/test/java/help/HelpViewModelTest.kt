/*
 * Checks that help content is fetched from the backend once and shared by later observers of the
 * view model. A token is requested from the local backend and saved in UserAuthRepository, and the
 * API client reads it from there for each request. The support email is set in the backend before
 * the view model exists. Two separate subscriptions each wait for the first Loaded state. The test
 * then counts support_info GET requests in the server's request log.
 */
package help

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import auth.UserAuthRepository
import backend.BackendServer
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import user.UserToken
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HelpViewModelTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun helpContentIsLoadedOnceForAllObservers() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        // The token lambda is evaluated for each request, so the token saved below is used even
        // though the client exists before it.
        val iokiService = ApiClient.create { userAuthRepository.getAccessToken() }
        runBlocking {
            val token = (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
            userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        }
        server.state.supportEmail = "help@dormeria.example"
        val viewModel = HelpViewModel(LoadHelpContentAction(iokiService))

        // Each subscription times out after 10 seconds instead of blocking forever if no Loaded
        // state arrives.
        val first = viewModel.state.ofType(HelpState.Loaded::class.java).timeout(10, TimeUnit.SECONDS).blockingFirst()
        val second = viewModel.state.ofType(HelpState.Loaded::class.java).timeout(10, TimeUnit.SECONDS).blockingFirst()

        assertEquals("help@dormeria.example", first.data.email)
        assertEquals(first, second)
        // Exactly one support_info request proves that the second observer was served without a
        // new fetch.
        assertEquals(1, server.state.requests.count { it == "GET /api/passenger/support_info" })
    }
}
