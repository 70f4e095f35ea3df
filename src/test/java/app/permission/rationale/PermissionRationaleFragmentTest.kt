/*
 * Checks the location permission rationale screen, which each test pushes onto the main activity's
 * back stack. Cancelling must store the suppress flag in the "app" shared preferences and pop the
 * screen, leaving the back stack empty. Allowing must also store the flag and then request coarse
 * and fine location. When both permissions are denied, the screen must close. Each test adds the
 * fragment with a manual transaction and a back stack entry, then idles the main looper so the
 * fragment is attached before it is looked up.
 */
package app.permission.rationale

import android.Manifest
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.waitUntil
import testing.signIn

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class PermissionRationaleFragmentTest : BackendTest() {

    /**
     * The preferences are read directly to see what the screen stored.
     */
    private val preferences = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("app", Context.MODE_PRIVATE)

    @Test
    fun cancellingTheRationaleSuppressesItAndClosesTheScreen() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.navHostContainer, PermissionRationaleFragment.create())
                    .addToBackStack("rationale").commit()
            }
            shadowOf(Looper.getMainLooper()).idle()
            // Only showing the screen doesn't set the flag.
            assertFalse(preferences.getBoolean(DaggerPermissionRationaleComponent.SUPPRESS_RATIONALE_KEY, false))

            scenario.onActivity { activity ->
                val shown = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as PermissionRationaleFragment
                shown.requireView().findViewById<android.view.View>(R.id.cancelButton).performClick()
            }
            // The flag is polled, since it may be written after the click returns.
            waitUntil { preferences.getBoolean(DaggerPermissionRationaleComponent.SUPPRESS_RATIONALE_KEY, false) }
            // Runs pending main-thread work, such as the back stack pop, before the checks.
            shadowOf(Looper.getMainLooper()).idle()

            scenario.onActivity { activity ->
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) !is PermissionRationaleFragment)
                // The "rationale" entry was popped, not just covered by another fragment.
                assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
            }
        }
    }

    @Test
    fun allowingAsksForThePermissionAndADenialClosesTheScreen() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.navHostContainer, PermissionRationaleFragment.create())
                    .addToBackStack("rationale").commit()
            }
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { activity ->
                val shown = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as PermissionRationaleFragment
                shown.requireView().findViewById<android.view.View>(R.id.allowButton).performClick()
            }
            // Allowing also suppresses the rationale from then on.
            waitUntil { preferences.getBoolean(DaggerPermissionRationaleComponent.SUPPRESS_RATIONALE_KEY, false) }
            var request: org.robolectric.shadows.ShadowActivity.PermissionsRequest? = null
            // onActivity returns no value here, so the request is copied into a local variable and
            // polled.
            waitUntil {
                scenario.onActivity { request = shadowOf(it).lastRequestedPermission }
                request != null
            }
            assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                request!!.requestedPermissions.toList())

            scenario.onActivity { activity ->
                activity.onRequestPermissionsResult(request!!.requestCode, request!!.requestedPermissions, intArrayOf(-1, -1))
            }
            waitUntil {
                var closed = false
                scenario.onActivity { closed = it.supportFragmentManager.findFragmentById(R.id.navHostContainer) !is PermissionRationaleFragment }
                closed
            }
        }
    }
}
