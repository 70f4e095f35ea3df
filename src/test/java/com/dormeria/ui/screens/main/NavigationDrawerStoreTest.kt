/*
 * Builds the navigation drawer store by hand from real parts over a local backend. A token is
 * requested and saved, the user signs up as Ada Lovelace, and the store receives a
 * LoadNavigationDrawerInitialDataAction fed by bootstrap, profile and inbox sources.
 * MainAction.Start must lead to a Ready state holding the user's name and the bootstrap imprint
 * URL. ImprintClicked must then emit a ProductSelectedSignal with that URL on the ErrorHandler
 * stream. The store is disposed at the end.
 */
package com.dormeria.ui.screens.main

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import app.user.LogoutListener
import app.user.UserProfileStore
import auth.LogoutCause
import auth.LogoutSource
import auth.UserAuthRepository
import io.reactivex.rxjava3.subjects.PublishSubject
import backend.BackendServer
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import drawer.LoadNavigationDrawerInitialDataAction
import inbox.InboxMarketingMessages
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import navigation.ProductSelectedSignal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import product.ProductSelectionEventSender
import product.SaveSelectedProductAction
import signal.ErrorHandler
import user.UserToken

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationDrawerStoreTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun startLoadsTheDrawerFromTheBackendAndAnImprintClickSignalsItsUrl() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        // The client reads the token from the repository on each request, so saving it below
        // authorises the sign-up.
        val iokiService = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        iokiService.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))

        val signals = ErrorHandler.create()
        // Subscribes before the store exists, so no signal emitted later is missed.
        val received = signals.test()
        val store = createNavigationDrawerStore(
            signals,
            LoadNavigationDrawerInitialDataAction(BootstrapRepository(iokiService), UserProfileStore(iokiService, userAuthRepository, logoutListener = LogoutListener(object : LogoutSource {
                // This logout stream never emits, so the profile store sees no logout during the
                // test.
                override val logoutStream = PublishSubject.create<LogoutCause>()
            })), InboxMarketingMessages()),
            SaveSelectedProductAction(context.getSharedPreferences("drawer", Context.MODE_PRIVATE)),
            ProductSelectionEventSender(),
        )

        store.change.accept(MainAction.Start)
        // ofType skips the states before Ready. The 10 second timeout fails the test instead of
        // blocking forever.
        val ready = store.state.ofType(NavigationDrawerState.Ready::class.java).timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals("Ada Lovelace", ready.usersName.first)
        assertEquals("https://dormeria.example/imprint", ready.imprintUrl)

        store.change.accept(MainAction.ImprintClicked)
        // awaitCount waits until the first signal arrives, then assertValue requires it to be the
        // only one.
        received.awaitCount(1).assertValue(ProductSelectedSignal("https://dormeria.example/imprint"))
        store.dispose()
    }
}
