/*
 * Checks three feature switches in their enabled and disabled states against a bare Robolectric
 * application, with a local backend server that lives for one test. The message switch is driven
 * with a collecting callback. The security provider switch is attached to a themed activity, and
 * the test then polls the main looper until the Play services error dialog appears. The terms
 * switch needs the global ApiModule, StorageModule and AnalyticsComponent instances assigned
 * before the activity is built. After that it is shown into the activity's fragment manager, and
 * the test checks which fragment lands under the "new-tos" tag.
 */
package consent

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import api.ApiModule
import auth.LogoutCause
import auth.LogoutSource
import backend.BackendServer
import bootstrap.BootstrapRepository
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.rxjava3.subjects.PublishSubject
import newterms.NewTermsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import storage.StorageModule
import tracking.AnalyticsComponent
import tracking.TrackingModule

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ConsentSwitchTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun messageCentreSwitchShowsItsMessageOnlyWhenEnabled() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        val shown = mutableListOf<String>()
        // Disabled runs first, so if it emitted anything the list would hold a second or different
        // entry and the single-element assertion below would fail.
        MessageState.Disabled.showMessage { shown += it.asString(application) }
        MessageState.Enabled.showMessage { shown += it.asString(application) }
        assertEquals(listOf(application.getString(app.R.string.enabled_message)), shown)
    }

    @Test
    fun securityProviderCheckOffersThePlayServicesDialogWhenTheProviderCannotBeUpdated() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(app.R.style.Theme_Dormeria) }
            .setup()
            .get()

        // Detaching first means the attach below starts with no activity held from an earlier use
        // of this shared Enabled instance.
        SecurityProviderState.Enabled.detachActivity()
        SecurityProviderState.Enabled.attachActivity(activity)
        // Polls at most 200 times with 50 ms sleeps, about 10 seconds in all. Each pass idles the
        // main looper so work posted back to it can run. Once the dialog exists, the remaining
        // passes do nothing.
        repeat(200) {
            if (activity.supportFragmentManager.findFragmentByTag("GooglePlayServicesErrorDialog") == null) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("GooglePlayServicesErrorDialog"))
    }

    @Test
    fun termsWarningShowsTheNewTermsDialogOnlyWhenEnabled() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        // These global instances are assigned before the activity is built and before either terms
        // state is shown. The logout source is a fresh subject that never emits.
        ApiModule.instance = object : ApiModule {
            override fun application() = application
        }
        val storage = StorageModule.Default(ApiModule.instance, object : LogoutSource {
            override val logoutStream = PublishSubject.create<LogoutCause>()
        })
        StorageModule.instance = storage
        AnalyticsComponent.instance = object : AnalyticsComponent {
            // Property initializers run in declaration order, so trackingConfiguration is already
            // set when tracker's initializer reads it below; swapping the two would hand the
            // tracker an uninitialized value.
            override val trackingConfiguration = TrackingModule().provideTrackingConfiguration(
                BootstrapRepository(storage.combinedApi), storage.userProfileRepository,
            )
            override val tracker = TrackingModule().provideConsentTracker(
                FirebaseAnalytics.getInstance(application), trackingConfiguration,
            )
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(app.R.style.Theme_Dormeria) }
            .setup()
            .get()
        val fragments = activity.supportFragmentManager

        // executePendingTransactions runs any commit the show call made, so the null check is not
        // fooled by a transaction that is still queued.
        TermsOfServiceState.Disabled.show(fragments)
        fragments.executePendingTransactions()
        assertNull(fragments.findFragmentByTag("new-tos"))

        TermsOfServiceState.Enabled.show(fragments)
        fragments.executePendingTransactions()
        assertTrue(fragments.findFragmentByTag("new-tos") is NewTermsFragment)
        // Closes the dialog and runs its last Compose work before the test ends: Robolectric drops the main
        // looper's messages then, and Compose's main dispatcher, shared by the JVM's later tests, would wait on them forever.
        (fragments.findFragmentByTag("new-tos") as NewTermsFragment).dismissNow()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
