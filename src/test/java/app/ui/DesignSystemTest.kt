/*
 * Renders the design system's top bar, two buttons, notification dialog and alert dialog together
 * in the app theme, then clicks each one. Each callback appends its name to a list. The final
 * assertion checks both which callbacks fire and their order. The disabled Pay button must not
 * report, and confirming the alert dialog removes it through the state it flips.
 */
package app.ui

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DesignSystemTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun barDialogsAndButtonsReportTheirClicks() {
        val clicks = mutableListOf<String>()
        rule.setContent {
            AppTheme {
                // Starts true; the confirm callback sets it false, which takes the AlertDialog out
                // of composition.
                var dialogVisible by remember { mutableStateOf(true) }
                Column {
                    // isLoading is true, yet the navigation icon must still respond to clicks.
                    TopAppBar(title = "Settings", isLoading = true, onClickNavigation = { clicks += "back" })
                    // Disabled, so the click on Pay further down adds nothing to the list.
                    FilledTextButton(text = "Pay", enabled = false, onClick = { clicks += "pay" })
                    StyledTextButton(text = "Retry", onClick = { clicks += "retry" })
                    NotificationDialog(
                        title = "Maintenance",
                        message = "Tonight from 22:00",
                        onNotificationDismissed = { clicks += "dismissed" },
                        action = { clicks += "action" },
                        iconRes = R.drawable.ic_arrow_back,
                        iconTintRes = R.color.notification_info,
                    )
                }
                if (dialogVisible) {
                    AlertDialog(
                        onDismissRequest = { dialogVisible = false },
                        confirmButtonText = "Cancel ride",
                        onClickConfirmButton = { clicks += "confirm"; dialogVisible = false },
                        dismissButtonText = "Keep ride",
                        onClickDismissButton = { clicks += "keep" },
                        title = "Cancel this ride?",
                    )
                }
            }
        }

        rule.onNodeWithText("Cancel this ride?").assertIsDisplayed()
        rule.onNodeWithText("Cancel ride").performClick()
        // Confirms the dialog has left composition after the confirm click.
        rule.onNodeWithText("Cancel this ride?").assertDoesNotExist()
        rule.onNodeWithText("Settings").assertIsDisplayed()
        // The top bar's navigation icon is found by its "Back" content description.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Pay").performClick()
        rule.onNodeWithText("Retry").performClick()
        rule.onNodeWithText("Tonight from 22:00").assertIsDisplayed()
        // View and Dismiss are the notification's own buttons; they yield "action" and then
        // "dismissed" in the list.
        rule.onNodeWithText("View").performClick()
        rule.onNodeWithText("Dismiss").performClick()

        // Confirm comes first because the dialog is clicked first; "pay" is absent because that
        // button is disabled; "keep" never appears because the dismiss button was not clicked.
        assertEquals(listOf("confirm", "back", "retry", "action", "dismissed"), clicks)
    }
}
