/*
 * Checks that RootStatusViewModel reports a rooted device to its first subscriber only.
 */
package root.check

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import security.RootChecker

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RootStatusViewModelTest {

    @Test
    fun reportsARootedDeviceOnce() {
        // test-keys among the build tags makes RootChecker treat the device as rooted.
        ShadowBuild.setTags("release-keys,test-keys")
        val viewModel = RootStatusViewModel(RootChecker())

        viewModel.rootStatus.test().assertValue(Unit).assertComplete()
        // A second subscriber gets no value and no completion.
        viewModel.rootStatus.test().assertNoValues().assertNotComplete()
    }
}
