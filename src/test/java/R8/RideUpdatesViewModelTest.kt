package R8

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import app.channels.ChannelState
import auth.UserAuthRepository
import backend.BackendServer
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import kotlinx.coroutines.runBlocking
import notification.Action
import notification.settings.UserNotificationSettingsUpdaterImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import user.UserToken

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RideUpdatesViewModelTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun choosingSmsSavesTheRideChannelsForTheUser() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val iokiService = ApiClient.create { userAuthRepository.getAccessToken() }
        runBlocking {
            val token = (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
            userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
            iokiService.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        }
        val viewModel = RideUpdatesViewModel(iokiService, UserNotificationSettingsUpdaterImpl(iokiService, userAuthRepository))

        val loaded = awaitReady(viewModel) { true }
        assertEquals(listOf(false, false), loaded.channelTypes.map { it.isChecked })
        viewModel.onEvent(loaded.channelTypes.first { it.type == Action.SMS })

        val saved = awaitReady(viewModel) { state -> state.channelTypes.any { it.isChecked } }
        assertEquals(listOf(Action.SMS), saved.channelTypes.filter { it.isChecked }.map { it.type })
        val ride = runBlocking { (iokiService.getNotificationSettings() as ApiResult.Success).data }.first { it.notificationName == "ride" }
        assertTrue(ride.sms == true)
        assertTrue(ride.email != true)
    }

    private fun awaitReady(viewModel: RideUpdatesViewModel, condition: (ChannelState.Ready) -> Boolean): ChannelState.Ready {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = viewModel.getState().value
            if (state is ChannelState.Ready && !state.isLoading() && condition(state)) return state
            Thread.sleep(25)
        }
        error("state stayed ${viewModel.getState().value}")
    }
}
