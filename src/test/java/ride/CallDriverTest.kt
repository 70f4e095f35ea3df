package ride

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import app.calldriver.CallDriverState
import auth.UserAuthRepository
import backend.BackendServer
import backend.rides
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import testing.waitUntil
import text.UiText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import user.UserToken

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CallDriverTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun confirmingTheCallAsksTheBackendToConnectTheDriver() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val auth = UserAuthRepository(context.getSharedPreferences("call-driver", 0))
        val api = ApiClient.create { auth.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        auth.saveToken(UserToken(deviceId = token.id, token = token.token))
        server.state.rides += mutableMapOf(
            "id" to "ride-7", "user_id" to server.state.users.values.single()["id"], "state" to "approaching",
            "vehicle" to mapOf("nickname" to "Shuttle 7", "manufacturer" to "Make", "license_plate" to "B-DR 7"),
        )

        val viewModel = RideViewModel("ride-7", api)
        waitUntil { viewModel.state.value is CallDriverState.Active }
        val active = viewModel.state.value as CallDriverState.Active
        assertEquals("Shuttle 7", active.imageDescription())
        assertEquals("B-DR 7", active.vehicleDetails().licensePlate)
        assertTrue(active.isEnabled())

        viewModel.setCallDriverVisible(true)
        assertTrue((viewModel.state.value as CallDriverState.Active).isPending())
        viewModel.confirm()
        var message: UiText? = null
        launch(Dispatchers.Unconfined) { message = viewModel.events.first() }
        waitUntil { message != null }

        assertEquals(context.getString(app.R.string.call_requested), message!!.asString(context))
        assertEquals(1, (server.state.rides.single()["phone_calls"] as List<*>).size)
    }
}
