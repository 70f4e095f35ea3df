/*
 * Checks the notification settings updater against a local backend. One settings object must
 * become five PATCH requests, one per category, with the flags stored for each category. After the
 * server's sessions are cleared, a second update must still send five requests and report an
 * Error.
 */
package notification.settings

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import auth.UserAuthRepository
import backend.BackendServer
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import notification.model.NotificationSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import user.UserToken

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserNotificationSettingsUpdaterTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun savesTheFiveCategoriesWithOneRequestEachAndAggregatesTheResult() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        // The client takes a lambda rather than a token value, so the token saved two lines below
        // is seen by later requests even though the client is created first.
        val iokiService = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        val updater = UserNotificationSettingsUpdaterImpl(iokiService, userAuthRepository)

        val result = updater.updateNotificationSettings(NotificationSettings(push = true, sms = false, email = true, messageCenter = false))

        assertEquals(UserNotificationSettingsUpdater.UpdateResult.Success, result)
        // Only PATCHes to the settings path are kept. All five go to the same URL ending in the
        // device id, so the expected list is five equal strings.
        val patches = server.state.requests.filter { it.startsWith("PATCH /api/passenger/notification_settings/") }
        assertEquals(List(5) { "PATCH /api/passenger/notification_settings/${token.id}" }, patches)
        @Suppress("UNCHECKED_CAST")
        val saved = server.state.users.getValue(token.id)["_notification_settings"] as Map<String, Map<String, Any?>>
        // Key order is compared too, so the categories must be saved in exactly this order.
        assertEquals(listOf("ride", "booking", "booking_by_operator", "payment", "referral"), saved.keys.toList())
        assertTrue(saved.values.all { it["push"] == true && it["sms"] == false && it["email"] == true })

        // Clearing the sessions invalidates the saved token at the backend, so every request after
        // this is refused.
        server.state.sessions.clear()
        val failed = updater.updateNotificationSettings(NotificationSettings(push = false, sms = false, email = false, messageCenter = false))

        assertTrue(failed is UserNotificationSettingsUpdater.UpdateResult.Error)
        // 10 is 5 from the first update plus 5 from the failing one, so the updater sends all five
        // requests even when they fail.
        assertEquals(10, server.state.requests.count { it.startsWith("PATCH /api/passenger/notification_settings/") })
    }
}
