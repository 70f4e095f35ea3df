/*
 * Checks that only the newest update of an incident affecting the app's component becomes a notice
 * on the main screen. Two servers start once for the class and stop after it. The test adds two
 * incidents to the status page's state, signs in and launches MainActivity. It then idles the main
 * looper until the app incident's name renders, and checks which update texts and incident names
 * are on screen.
 */
package app.incidents

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.BackendServer
import backend.StatusPageServer
import backend.incidents
import com.dormeria.ui.screens.main.MainActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testing.signIn

@RunWith(AndroidJUnit4::class)
class IncidentNoticesTest {

    /**
     * Both servers are shared by the whole class: each lateinit field is assigned once before the
     * first test and stopped after the last, so incidents added to statusPage's state stay there
     * for any later test.
     */
    companion object {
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
    val rule = createEmptyComposeRule()

    @Test
    fun theLatestUpdateOfAnIncidentOfTheAppsComponentShowsAsANotice() {
        // Builds one incident update whose affected_components holds a single entry, with the
        // given component string as both its code and its name.
        fun update(id: String, body: String, at: String, component: String) = mapOf(
            "id" to id, "body" to body, "created_at" to at,
            "affected_components" to listOf(mapOf("code" to component, "name" to component)),
        )
        // The app incident carries two updates twenty minutes apart, so the notice has to show the
        // one with the later created_at and hide the earlier one.
        statusPage.state.incidents += mutableMapOf(
            "id" to "inc-1", "name" to "Booking delays", "status" to "investigating",
            "components" to listOf(mapOf("id" to "app", "name" to "App", "status" to "major_outage")),
            "incident_updates" to listOf(
                update("u-1", "We are looking into it", "2026-12-16T10:00:00Z", "app"),
                update("u-2", "A fix is on its way", "2026-12-16T10:20:00Z", "app"),
            ),
        )
        // This incident touches only the web component, so its name must not appear as a notice.
        statusPage.state.incidents += mutableMapOf(
            "id" to "inc-2", "name" to "Web shop down", "status" to "identified",
            "components" to listOf(mapOf("id" to "web", "name" to "Web", "status" to "partial_outage")),
            "incident_updates" to listOf(update("u-3", "Web only", "2026-12-16T10:05:00Z", "web")),
        )
        signIn()

        ActivityScenario.launch(MainActivity::class.java).use {
            // Each poll idles the paused main looper so that posted work runs before the Compose
            // tree is checked; it gives up after ten seconds.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(androidx.compose.ui.test.hasText("Booking delays")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("A fix is on its way").assertExists()
            rule.onNodeWithText("We are looking into it").assertDoesNotExist()
            rule.onNodeWithText("Web shop down").assertDoesNotExist()
        }
    }
}
