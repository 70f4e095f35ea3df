/*
 * Wires real API, auth and profile objects against a local BackendServer, signs up a user with
 * marketing consent, and runs the marketing component through app start, one push message and
 * logout. The test follows the manager's status flow: USER_ENABLED after onStart and USER_DISABLED
 * after onLogout. In between it checks the shared inbox's named user and message-center flag, and
 * waits for the pushed message to appear in the inbox stream. Each wait is wrapped in withTimeout,
 * so a state that never arrives fails after ten seconds instead of hanging.
 */
package app.marketing

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import app.marketing.MarketingController.MarketingStatus
import app.user.AuthenticatedUserApiService
import app.user.LogoutListener as ProfileLogoutListener
import app.user.UserProfileStore
import auth.LogoutCause
import auth.LogoutSource
import auth.UserAuthRepository
import backend.BackendServer
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import config.Environment
import inbox.InboxMarketingMessages
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import marketing.StreamMarketingMessagesAction.InboxState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import user.UserToken

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketingManagerTest {

    /**
     * JUnit makes a fresh instance per test, so each test starts its own server and stopServer
     * stops that one.
     */
    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun appStartEnablesMarketingForAUserWhoAllowedItPushesReachItsInboxAndLogoutDisablesIt() = runBlocking {
        val application = ApplicationProvider.getApplicationContext<Application>()
        val userAuthRepository = UserAuthRepository(application.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        // The access token is fetched through the repository by this lambda rather than fixed at
        // creation.
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        // The cast throws if the server answers with anything other than ApiResult.Success,
        // failing the test at this step.
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        // Nothing in this test emits into this subject; logout is driven through the marketing
        // component's logoutSource instead.
        val store = UserProfileStore(api, userAuthRepository, logoutListener = ProfileLogoutListener(object : LogoutSource {
            override val logoutStream = PublishSubject.create<LogoutCause>()
        }))
        val iokiService = AuthenticatedUserApiService(api, store)
        val user = (iokiService.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com")) as ApiResult.Success).data
        // Only marketingConsent is set, with the version from sign-up; this consent is the
        // precondition for app start to reach USER_ENABLED.
        iokiService.updateUser(ApiUpdateUserRequest(user.version, null, null, null, null, null, marketingConsent = true))

        // Environment.values().first() picks whichever environment is declared first.
        val marketing = DaggerMarketingComponent(application, iokiService, BootstrapRepository(iokiService), store, Environment.values().first())
        val manager = marketing.marketingManager

        marketing.appStartSource.onStart()
        withTimeout(10_000) { manager.status.first { it == MarketingStatus.USER_ENABLED } }
        val inbox = InboxMarketingMessages.instance
        // The inbox's named user is expected to be the signed-up user's id as a string.
        assertEquals(user.id.toString(), inbox.namedUserId)
        assertEquals(true, inbox.messageCenterEnabled)
        // The bundle uses the google and gcm.n keys that RemoteMessage reads its id, title and
        // body from, with message id m1.
        marketing.messagingListener.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("google.message_id", "m1"); putString("gcm.n.e", "1"); putString("gcm.n.title", "Spring offer"); putString("gcm.n.body", "Half price")
        }))
        withTimeout(10_000) {
            // first skips every emission until one is Loaded.Items containing m1 with the pushed
            // title, so earlier loading or empty states do not fail the wait.
            marketing.inboxMarketingMessagesStreamAction.messages()
                .first { state -> state is InboxState.Loaded.Items && state.items.any { it.id == "m1" && it.title == "Spring offer" } }
        }

        marketing.logoutSource.onLogout(LogoutCause.USER)
        withTimeout(10_000) { manager.status.first { it == MarketingStatus.USER_DISABLED } }
        // After logout, the inbox is expected to drop the named user and turn the message center
        // off.
        assertNull(inbox.namedUserId)
        assertFalse(inbox.messageCenterEnabled)
    }
}
