/*
 * Checks that an error logged through Logger becomes one Sentry event carrying its message,
 * exception, tags and user id, with earlier info and warn calls attached as breadcrumbs. The
 * installer package is set and the Sentry device info is reset first, and backends from earlier
 * tests are released before the Sentry backend is installed. The hub's beforeSend callback is
 * wrapped to record what it returns and then drop the event, so events are captured in memory.
 */
package logging

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import auth.UserAuthRepository
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.android.core.DeviceInfoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import user.UserToken

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashReportingTest {

    @Test
    fun errorReachesSentryWithBreadcrumbsTagsAndUserId() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.packageManager.setInstallerPackageName(context.packageName, "com.android.vending")
        DeviceInfoUtil.resetInstance() // Sentry keeps the installer it read for an earlier test's event
        val userAuth = UserAuthRepository(context.getSharedPreferences("auth", Context.MODE_PRIVATE))
        // The saved device id is the value the event's user id must carry.
        userAuth.saveToken(UserToken(deviceId = "user-42", token = "secret"))
        Logger.release() // the backends that earlier tests' apps installed in this JVM
        val backend = SentryModule().provideLoggerBackend(context, SentryMetaData("dormeria", "1.0.0", "TEST"), userAuth)
        Logger.install(backend)

        val sent = mutableListOf<SentryEvent>()
        val options = Sentry.getCurrentHub().options
        val beforeSend = options.beforeSend!!
        // The original callback still runs, so its processing is part of what is checked. Its
        // result is recorded when it is not null, and returning null stops the event from being
        // sent.
        options.beforeSend = SentryOptions.BeforeSendCallback { event, hint ->
            beforeSend.execute(event, hint)?.let(sent::add)
            null
        }

        Logger.info("app.booking.RideFetcher", "Loading ride")
        Logger.warn("app.booking.RideFetcher", "Connectivity error. Failed to fetch ride", null)
        Logger.error("app.booking.RideFetcher", "Failed to fetch ride", IllegalStateException("boom"))
        // Release runs after all three log calls and before the recorded events are read.
        Logger.release()

        // single requires exactly one event: only the error call produces one, while info and warn
        // appear as breadcrumbs.
        val event = sent.single()
        assertEquals("Failed to fetch ride", event.message?.message)
        assertEquals("boom", event.throwable?.message)
        // The className tag and the breadcrumb category hold only the last segment of the dotted
        // logger tag.
        assertEquals("RideFetcher", event.getTag("className"))
        assertEquals("com.dormeria", event.getTag("app_id"))
        assertEquals("TEST", event.getTag("environment"))
        assertEquals("user-42", event.user?.id)
        val crumbs = event.breadcrumbs.orEmpty().map { it.category to it.message }
        assertTrue(crumbs.toString(), ("RideFetcher" to "Loading ride") in crumbs)
        assertTrue(crumbs.toString(), ("RideFetcher" to "Connectivity error. Failed to fetch ride") in crumbs)
    }
}
