/*
 * Drives the new-terms dialog end to end under Robolectric against a local backend. The test wires
 * the global module instances by hand and signs a user in through the real API. It then shows the
 * dialog in a plain activity and clicks Accept. Finally it checks that the dialog is gone and that
 * the backend stored the acceptance. The module assignments come before the token request and the
 * dialog, so those steps already run with this wiring.
 */
package newterms

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import api.ApiModule
import app.api.ApiResult
import auth.LogoutSource
import backend.BackendServer
import bootstrap.BootstrapRepository
import com.google.firebase.analytics.FirebaseAnalytics
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import storage.StorageModule
import tracking.AnalyticsComponent
import tracking.TrackingModule
import user.UserToken

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class NewTermsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * A new server starts for each test, because JUnit builds a fresh class instance per test
     * method; stopServer shuts it down afterwards.
     */
    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun acceptingTheNewTermsStoresThemAndClosesTheDialog() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // This is assigned before StorageModule.Default is built, because that constructor is
        // handed ApiModule.instance.
        ApiModule.instance = object : ApiModule {
            override fun application() = application
        }
        // The logout stream is a subject nothing emits on in this test, so no logout is triggered
        // while it runs.
        val storage = StorageModule.Default(ApiModule.instance, object : LogoutSource {
            override val logoutStream = PublishSubject.create<auth.LogoutCause>()
        })
        StorageModule.instance = storage
        AnalyticsComponent.instance = object : AnalyticsComponent {
            override val trackingConfiguration = TrackingModule().provideTrackingConfiguration(
                BootstrapRepository(storage.combinedApi), storage.userProfileRepository,
            )
            override val tracker = TrackingModule().provideConsentTracker(
                FirebaseAnalytics.getInstance(application), trackingConfiguration,
            )
        }
        // Blocks until the token is saved, so the dialog's later requests are made as a signed-in
        // user. The cast fails the test if requestToken does not return Success.
        runBlocking {
            val token = storage.combinedApi.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49"))
            val data = (token as ApiResult.Success).data
            storage.userAuthRepository.saveToken(UserToken(deviceId = data.id, token = data.token))
        }

        // The theme is set on the not-yet-created activity before setup() runs its lifecycle, so
        // creation already uses the app theme.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(app.R.style.Theme_Dormeria) }
            .setup()
            .get()
        NewTermsFragment.newInstance().show(activity.supportFragmentManager, "new-tos")
        rule.onNodeWithText("Accept").performClick()
        // Polls up to 100 times, 100 ms apart, which is about ten seconds. It drains the main
        // looper on each pass so the dismissal can run. Once the fragment is gone, the remaining
        // passes do nothing.
        repeat(100) {
            if (activity.supportFragmentManager.findFragmentByTag("new-tos") != null) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertNull(activity.supportFragmentManager.findFragmentByTag("new-tos"))
        // single() also asserts that exactly one user exists on the backend.
        assertEquals(true, server.state.users.values.single()["terms_accepted"])
    }
}
