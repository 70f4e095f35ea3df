/*
 * Checks that an API error with the "selvatec_error" code is routed to a support contact offer.
 * First it obtains a token from the local backend. It then builds the error handler and event
 * source from one SupportModule, sharing a single notifier. Finally it wires them into the contact
 * support component and reads the first value of the view model's support info.
 */
package contact.selvatec

import android.app.Application
import app.api.ApiClient
import app.api.ApiResult
import backend.BackendServer
import com.dormeria.lib.api.models.ApiErrorBody
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import support.email.SupportEmailRepositoryFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProviderErrorSupportTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aProviderErrorOffersToContactSupport() = runBlocking {
        // The client's lambda reads this variable on every request. The token request itself goes
        // out with null, and every later call carries the token once it is assigned.
        var accessToken: String? = null
        val iokiService = ApiClient.create { accessToken }
        accessToken = (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data.token
        // The same notifier instance is given to both the error handler and the event source, so
        // both sides of the component are built from one object.
        val module = SupportModule()
        val notifier = module.createNotifierImpl()
        val errorHandler = module.createApiErrorHandler(module.provideNotifier(notifier))
        val holder = object : ComponentHolder {
            override val eventSource = module.provideEventSource(notifier)
            override val apiErrorHandler = errorHandler
        }
        val viewModel = DaggerContactSupportComponent.builder()
            .componentHolder(holder)
            .componentFactory { SupportEmailRepositoryFactory().createRepository(iokiService) }
            .build()
            .viewModel()
        val errors = listOf(ApiErrorBody.ApiError(code = "selvatec_error", message = "The provider declined the card"))

        // The same error list answers differently by status code: false for 500 and true for 422.
        assertFalse(errorHandler.hasItemAt(errors, 500))
        assertTrue(errorHandler.hasItemAt(errors, 422))
        // The expected email is whatever the backend's state holds, and withTimeout fails the test
        // if the view model emits nothing within 10 seconds.
        assertEquals(
            SupportInfo.ProviderEmail("The provider declined the card", server.state.supportEmail!!),
            withTimeout(10_000) { viewModel.supportInfo.first() },
        )
    }
}
