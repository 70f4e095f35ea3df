/*
 * Checks the start-up checks the main activity runs for a signed-in user: an immediate Play update
 * when one is available, a date-settings prompt when the server clock differs from the device
 * clock, a one-time warning on a build tagged test-keys, and status page incident banners shown
 * one at a time. Unlike the other tests, it starts its own backend and status page servers once
 * for the whole class. For that reason reset() puts back the server clock, clears the incidents
 * and restores the real update manager after each test, so no test depends on another.
 */
package com.dormeria.ui.screens.main

import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.core.app.ApplicationProvider
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import handlers.AppUpdateHandler
import androidx.compose.ui.test.hasText
import backend.BackendServer
import backend.StatusPageServer
import backend.incidents
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import java.time.Clock
import java.time.Duration
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class StartChecksTest {

    companion object {
        /**
         * Shared by all tests of the class, and set before the first test by startServers.
         */
        private lateinit var server: BackendServer
        private lateinit var statusPage: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            server = BackendServer.start()
            statusPage = StatusPageServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            server.stop()
            statusPage.stop()
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun reset() {
        server.state.clock = Clock.systemUTC()
        statusPage.state.incidents.clear()
        // Restores the real Play update manager after a test replaced it with the fake.
        AppUpdateHandler.Default.updateManager = AppUpdateManagerFactory::create
    }

    @Test
    fun anUpdateInGooglePlayStartsTheImmediateUpdateOnResume() {
        val play = FakeAppUpdateManager(ApplicationProvider.getApplicationContext())
        // The fake reports an available update with version code 2.
        play.setUpdateAvailable(2)
        AppUpdateHandler.Default.updateManager = { play }
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Becomes true once the app starts the immediate update flow on the fake.
            waitUntil { play.isImmediateFlowVisible }
        }
    }

    @Test
    fun aServerTimeFarFromTheDeviceTimeAsksToOpenTheDateSettings() {
        signIn()
        // The server clock runs one hour ahead of the device, which must trigger the wrong-time
        // dialog.
        server.state.clock = Clock.offset(Clock.systemUTC(), Duration.ofHours(1))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { dialogShowing("The time on this device is wrong.") }
            dialogButton(DialogInterface.BUTTON_POSITIVE, "The time on this device is wrong.").performClick()
            scenario.onActivity { activity ->
                assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
            }
        }
    }

    @Test
    fun aRootedDeviceIsWarnedOnce() {
        // Build tags of test-keys are what this test uses to make the app warn about the device.
        ShadowBuild.setTags("test-keys")
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { dialogShowing("This device may not be safe to use.") }
            dialogButton(DialogInterface.BUTTON_POSITIVE, "This device may not be safe to use.").performClick()
            // After the warning is acknowledged, the recreated activity must not show it again.
            scenario.recreate()
            idle()
            assertFalse(dialogShowing("This device may not be safe to use."))
        }
    }

    @Test
    fun bannersShowOneAtATimeAndADismissedOneStaysAway() {
        // Two incidents, each with one update and a major outage of the component app. Both
        // therefore qualify as banners.
        listOf("Booking delays" to "u-1", "Payments slow" to "u-2").forEach { (name, update) ->
            statusPage.state.incidents += mutableMapOf(
                "id" to name, "name" to name, "status" to "investigating",
                "components" to listOf(mapOf("id" to "app", "name" to "App", "status" to "major_outage")),
                "incident_updates" to listOf(mapOf(
                    "id" to update, "body" to "$name, we are on it", "created_at" to "2026-12-16T10:00:00Z",
                    "affected_components" to listOf(mapOf("code" to "app", "name" to "App")),
                )),
            )
        }
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            // Only the first incident's banner is shown. Dismissing it must keep it away on the
            // next launch.
            awaitBanner("Booking delays")
            compose.onNodeWithText("Payments slow").assertDoesNotExist()
            compose.onNodeWithText("Dismiss").performClick()
        }
        // A fresh launch now shows the second banner in its place.
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitBanner("Payments slow")
            compose.onNodeWithText("Booking delays").assertDoesNotExist()
        }
    }

    /** A banner's snackbar animates in, so the main looper's clock moves on while waiting. */
    private fun awaitBanner(text: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Returns false when there is no dialog, when the latest one is not an AlertDialog or not
     * showing, or when its texts lack the message.
     */
    private fun dialogShowing(message: String): Boolean =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView).contains(message) } == true

    private fun dialogButton(which: Int, message: String): Button {
        assertTrue(dialogShowing(message))
        // dialogShowing has already checked this is a showing AlertDialog with the message, so the
        // cast holds.
        return (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which)
    }

    /**
     * A bounded idle of 50 ms of looper time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}
