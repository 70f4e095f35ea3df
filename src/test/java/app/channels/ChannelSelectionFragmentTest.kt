/*
 * Signs in, opens the account settings, taps the ride-updates section and then toggles the first
 * of its two switches. The test then waits for the backend to receive five notification-settings
 * PATCH requests and for the switch to show on. Finally it reads the stored settings, where the
 * "ride" channel must have sms on and email off.
 */
package app.channels

import android.view.View
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import storage.StorageModule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openAccountSettings
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class ChannelSelectionFragmentTest : BackendTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun choosingSmsFromThePrivacySettingsSavesTheRideChannelsForTheUser() {
        signIn(auth = StorageModule.instance.userAuthRepository)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openAccountSettings(scenario, compose)
            waitUntil(scenario) { it.findViewById<View>(R.id.rideUpdatesSection)?.visibility == View.VISIBLE }
            scenario.onActivity { it.findViewById<View>(R.id.rideUpdatesSection).performClick() }

            // The two toggles must both be present before the first one, SMS, is clicked.
            compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 2 }
            val sms = compose.onAllNodes(isToggleable())[0]
            sms.performClick()
            // Waits for exactly five PATCH requests under the notification settings path.
            waitUntil { server.state.requests.count { it.startsWith("PATCH /api/passenger/notification_settings/") } == 5 }
            // `assertIsOn` throws until the switch is on, and `runCatching` turns it into a poll.
            compose.waitUntil(10_000) { runCatching { sms.assertIsOn() }.isSuccess }

            @Suppress("UNCHECKED_CAST")
            val ride = (server.state.users.values.single()["_notification_settings"] as Map<String, Map<String, Any?>>).getValue("ride")
            assertEquals(listOf(true, false), listOf(ride["sms"], ride["email"]))
        }
    }
}
