package app.hop.ui

import android.app.Application
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.theme.AppTheme
import com.dormeria.lib.api.models.ApiOfferedSolution
import geo.Area
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import text.UiText

@RunWith(AndroidJUnit4::class)
class HopCardTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun aHopCardOpensItsLinkAndTheDirectionsOpenForDriving() {
        val links = mutableListOf<String>()
        val hop = RegistrationChange(
            type = ApiOfferedSolution.Hop.Type.DRT, title = "Central Station", description = "Market Square",
            subtitle = "10:05", detail = "10:20", reportLabel = UiText.fromString("Report a problem"), count = 3,
            icon = R.drawable.pin, lineColor = R.color.notification_info, link = "https://example.org/stop",
            onLink = { links += it },
        )
        rule.setContent {
            AppTheme {
                Column {
                    hopCard(hop)
                    DirectionsRow(count = 2, fromLocation = Area(52.52, 13.40), toLocation = Area(52.51, 13.38))
                }
            }
        }

        rule.onNodeWithText("Hop count 3").assertExists()
        rule.onNodeWithText("Central Station").performClick()
        assertEquals(listOf("https://example.org/stop"), links)

        rule.onNodeWithText("Place plural 2").performClick()
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(
            "https://www.google.com/maps/dir/?api=1&origin=52.52,13.4&destination=52.51,13.38&travelmode=driving",
            intent.dataString,
        )
    }
}
