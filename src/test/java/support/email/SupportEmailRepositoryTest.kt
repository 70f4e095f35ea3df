/*
 * Checks that the support email repository reads the address from the server's feature flags. A
 * set address comes back as Success, and a blank one as Failure. The test builds its own
 * UserAuthRepository and API client, so requests carry the token saved here.
 */
package support.email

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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportEmailRepositoryTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun readsTheSupportAddressFromTheFeatureFlags() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        // The client reads the token through this lambda, so saving a token below is enough for
        // later calls to be signed in.
        val iokiService = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        // The repository is built on the same client, so its fetches use the saved token.
        val repository = SupportEmailRepositoryFactory().createRepository(iokiService)

        server.state.supportEmail = "help@dormeria.example"
        assertEquals(SupportEmailRepository.SupportEmailResult.Success("help@dormeria.example"), repository.fetchSupportEmail())

        // An address of only whitespace counts as none and gives Failure.
        server.state.supportEmail = " "
        assertEquals(SupportEmailRepository.SupportEmailResult.Failure, repository.fetchSupportEmail())
    }
}
