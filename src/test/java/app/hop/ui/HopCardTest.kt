/*
 * Renders one `hopCard` inside `AppTheme` and checks two things: the count of 3 is shown as "3
 * minutes", and tapping the title passes the hop's link to `onLink`, which records it in a list.
 */
package app.hop.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.theme.AppTheme
import com.dormeria.lib.api.models.ApiOfferedSolution
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import text.UiText

@RunWith(AndroidJUnit4::class)
class HopCardTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun aHopCardOpensItsLink() {
        val links = mutableListOf<String>()
        val hop = RegistrationChange(
            type = ApiOfferedSolution.Hop.Type.DRT, title = "Central Station", description = "Market Square",
            subtitle = "10:05", detail = "10:20", reportLabel = UiText.fromString("Report a problem"), count = 3,
            icon = R.drawable.pin, lineColor = R.color.notification_info, link = "https://example.org/stop",
            onLink = { links += it },
        )
        rule.setContent {
            AppTheme {
                hopCard(hop)
            }
        }

        // The count is shown as a "3 minutes" label, not as the bare number.
        rule.onNodeWithText("3 minutes").assertExists()
        rule.onNodeWithText("Central Station").performClick()
        // Exactly one call means a single tap delivers the link once.
        assertEquals(listOf("https://example.org/stop"), links)
    }
}
