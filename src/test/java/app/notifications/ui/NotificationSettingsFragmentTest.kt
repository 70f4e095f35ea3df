/*
 * Drives the notification settings screen through the main activity against the fake backend.
 * System notifications start disabled, so the screen shows a "turned off" row. Tapping that row
 * must open the system's notification settings for this app. Returning from them, even with a
 * cancelled result, must reload the settings from the backend. Turning the push switch off must
 * then send one PATCH per category, five in all, leaving push false in every stored category. The
 * shown helper returns a boolean instead of asserting, so it can be polled inside waitUntil.
 */
package app.notifications.ui

import android.app.Activity
import android.app.NotificationManager
import android.provider.Settings
import android.view.View
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import storage.StorageModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openAccountSettings
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class NotificationSettingsFragmentTest : BackendTest() {

    /**
     * Empty rule: ActivityScenario launches the activity, and the rule is used only to find
     * Compose nodes in it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theSystemSettingsOpenAndReloadOnReturnAndTurningPushOffSavesEveryCategory() {
        signIn(auth = StorageModule.instance.userAuthRepository)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { shadowOf(it.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false) }
            openAccountSettings(scenario, compose)
            waitUntil(scenario) { it.findViewById<View>(R.id.marketingSettings)?.visibility == View.VISIBLE }
            scenario.onActivity { it.findViewById<View>(R.id.marketingSettings).performClick() }
            compose.waitUntil(10_000) { shown("Push notifications") && shown("Notifications are turned off") }
            // The switch shows the backend's push setting, which is on here, even though system
            // notifications are off.
            compose.onNodeWithText("Push notifications").assertIsOn()

            // The number of loads so far; a reload after returning is detected by this count
            // growing.
            val loads = server.state.requests.count { it == "GET /api/passenger/notification_settings" }
            compose.onNodeWithText("Notifications are turned off", substring = true).performClick()
            scenario.onActivity { activity ->
                val settings = shadowOf(activity).nextStartedActivityForResult
                assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.action)
                assertEquals(activity.packageName, settings.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
                // Notifications are enabled before the result arrives, so the reload sees them on
                // and the warning disappears. The result is RESULT_CANCELED, so the reload must
                // not depend on the result code.
                shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
                shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
            }
            waitUntil { server.state.requests.count { it == "GET /api/passenger/notification_settings" } > loads }
            compose.waitUntil(10_000) { !shown("Notifications are turned off") }

            compose.onNodeWithText("Push notifications").performClick()
            // One PATCH per category; the 5 matches the size of the stored map checked below.
            waitUntil { server.state.requests.count { it.startsWith("PATCH /api/passenger/notification_settings/") } == 5 }
            compose.onNodeWithText("Push notifications").assertIsOff()
            @Suppress("UNCHECKED_CAST")
            val saved = server.state.users.values.single()["_notification_settings"] as Map<String, Map<String, Any?>>
            assertTrue(saved.size == 5 && saved.values.all { it["push"] == false })
        }
    }

    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
}
