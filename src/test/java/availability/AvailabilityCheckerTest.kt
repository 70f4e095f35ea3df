/*
 * Checks that AvailabilityChecker, run with a plain Application under Robolectric, emits false
 * once and completes when Google Play services are not available.
 */
package availability

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AvailabilityCheckerTest {

    @Test
    fun reportsUnavailableWithoutGooglePlayServices() {
        // The trampoline scheduler runs the work on the calling thread, so test() already holds
        // the value when it is asserted.
        val checker = AvailabilityChecker(ApplicationProvider.getApplicationContext(), Schedulers.trampoline())

        checker.check().test().assertValue(false).assertComplete()
    }
}
