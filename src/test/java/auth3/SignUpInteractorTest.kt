/*
 * Runs SignUpInteractor against a local BackendServer with a registration request whose user id is
 * 999, which is not the id the token belongs to. The sign-up must still end in Result2.Success,
 * store the first name and the registered flag on the token's user, and send exactly two PUT
 * /api/passenger/user requests.
 */
package auth3

import android.app.Application
import app.api.ApiClient
import app.api.ApiResult
import backend.BackendServer
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import outcome.Result2

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignUpInteractorTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aSignUpForAnotherUserIsRetriedOnceWithTheFetchedUserId() = runBlocking {
        // The client reads token through this lambda on each request, so the value assigned after
        // requestToken authorises the later calls.
        var token: String? = null
        val iokiService = ApiClient.create { token }
        val tokenResponse = iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49"))
        token = (tokenResponse as ApiResult.Success).data.token
        val staleRegistration = object : SignUpAction.RegistrationChange {
            override fun request() = ApiSignUpRequest(userId = 999, firstName = "Ada", lastName = "Lovelace")
        }

        val result = SignUpInteractor(iokiService).signUp(staleRegistration)

        assertTrue(result is Result2.Success)
        // tokenResponse.data.id is the key of the user the server created for this phone number.
        // getValue fails if that user is missing.
        val user = server.state.users.getValue(tokenResponse.data.id)
        assertEquals("Ada", user["first_name"])
        assertEquals(true, user["registered"])
        // A count of two shows that one PUT was sent again after the first, and no more.
        assertEquals(2, server.state.requests.count { it == "PUT /api/passenger/user" })
    }
}
