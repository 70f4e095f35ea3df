/*
 * Signs in against the backend, seeds a support address and one personal discount, then walks from
 * the account screen into the support e-mail fragment. It checks the discount's title and amount,
 * and that the e-mail button starts a chooser addressed to the seeded address. With activity
 * resolution turned on, the submit button must show the no-mail-app message instead.
 */
package ui.support.email

import android.app.Application
import android.content.Intent
import android.widget.Button
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.clickText
import testing.openAccount
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class SupportEmailFragmentTest : BackendTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theAccountListsThePersonalDiscountsAndItsApplyButtonWritesToTheSupportAddressOrSaysThatNoMailAppIsThere() {
        val token = signIn()
        // Replaces the default address; the chooser checked below must carry this one.
        server.state.supportEmail = "fares@dormeria.example"
        // The owner is the id stored for the token's session. usages 1 of maximum_usages 5 appears
        // as rides left: 4, and relative_discount 50.0 appears as 50% off.
        server.state.personalDiscounts += mutableMapOf(
            "id" to "d1", "user_id" to server.state.sessions.getValue(token).toInt(), "title" to "Senior fare", "category" to "promotion",
            "discount_type" to "relative", "relative_discount" to 50.0, "validity" to "usage", "usages" to 1, "maximum_usages" to 5,
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openAccount(scenario, compose)
            // Waits up to 10 s for the apply entry before the assertions read the list.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Apply for a discount")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Senior fare (rides left: 4)").assertExists()
            compose.onNodeWithText("50% off").assertExists()
            compose.onNodeWithText("Apply for a discount").performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is SupportEmailFragment }

            scenario.onActivity { clickText(it.window.decorView, it.getString(R.string.support_email_button)) }
            scenario.onActivity { activity ->
                val chooser = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                // The address sits in the mail intent that the chooser wraps as its EXTRA_INTENT.
                assertEquals(listOf("fares@dormeria.example"), chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
            }

            // From here Robolectric resolves started intents against registered activities, so
            // with no mail app the start fails and the fragment must show its message.
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
            scenario.onActivity { it.findViewById<Button>(R.id.concessionary_submit_button).performClick() }
            waitUntil(scenario) { "No email app is installed on this device." in texts(it.window.decorView) }
        }
    }
}
