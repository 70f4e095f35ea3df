/*
 * Tests the SelvaTec account form against the fake backend. `fillForm` reaches the form, picks the
 * gender, types the address, confirms the date picker's preset selection and returns that
 * selection in epoch milliseconds. With zip "10115" the customer is created on the server. With
 * zip "N1 9GU" an error dialog appears instead: its positive button starts a chooser for an e-mail
 * to the support address, and its negative button leaves the form open so the zip can be corrected
 * and sent again.
 */
package app.dorderio

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.material.datepicker.MaterialDatePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import redirect.RedirectionContract
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import testing.BackendTest
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp")
class SelvaTecAccountFormTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theFormIsFilledFromTheAccountAndCreatesTheSelvaTecCustomer() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val picked = fillForm(scenario, zipCode = "10115")
            rule.onNodeWithText("CONTINUE").performClick()
            // Success is seen on the server side: some user gets the `has_selvatec_account` flag.
            waitUntil(scenario) { server.state.users.values.any { it["has_selvatec_account"] == true } }

            val customer = server.state.users.values.single { it["has_selvatec_account"] == true }["selvatec_customer"] as Map<*, *>
            assertEquals("female", customer["gender"])
            // The full name and `London` come from the account data and from the city typed by
            // `fillForm`.
            assertEquals("Ada Lovelace", customer["full_name"])
            assertEquals("London", customer["city"])
            // The picker's selection is converted in UTC. Using another zone could move the date
            // by a day near midnight and break the comparison.
            assertEquals(Instant.ofEpochMilli(picked).atZone(ZoneOffset.UTC).toLocalDate().toString(), customer["date_of_birth"])
            // The expected country is the device's default locale country, not anything typed in
            // the form.
            assertEquals(java.util.Locale.getDefault().country, customer["country"])
            // After success the nav host must show some other screen than the form.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) !is SelvaTecAccountFragment }
        }
    }

    @Test
    fun aProviderErrorIsToldWithTheSupportContact() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            fillForm(scenario, zipCode = "N1 9GU")
            rule.onNodeWithText("CONTINUE").performClick()
            // The safe cast and null check keep the poll from throwing while no dialog, or a
            // dialog of another type, is the latest one.
            waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The message repeats the zip code exactly as it was typed.
            assertEquals("SelvaTec can't verify the zip code N1 9GU", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            // The next started activity is the chooser. The e-mail intent sits inside it under
            // `EXTRA_INTENT`.
            val chooser = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            // The only recipient is the server's support address.
            assertEquals(listOf(server.state.supportEmail), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        }
    }

    @Test
    fun afterAProviderErrorTheCorrectedFormIsSentWithoutPickingTheGenderAgain() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            fillForm(scenario, zipCode = "N1 9GU")
            rule.onNodeWithText("CONTINUE").performClick()
            waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            idle()
            // Only the zip code is changed. The gender is not picked again, and the assertion
            // below checks that it was kept.
            rule.onNodeWithText("Zip code").performTextReplacement("10115")
            rule.onNodeWithText("CONTINUE").performClick()
            waitUntil(scenario) { server.state.users.values.any { it["has_selvatec_account"] == true } }
            val customer = server.state.users.values.single { it["has_selvatec_account"] == true }["selvatec_customer"] as Map<*, *>
            assertEquals("female", customer["gender"])
        }
    }

    /** Opens the SelvaTec account form as the add-method flow does, and fills in what the account doesn't: answers the picked birth date. */
    private fun fillForm(scenario: ActivityScenario<MainActivity>, zipCode: String): Long {
        // A non-empty drawer header title shows that the account has loaded before navigating.
        waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
        // Navigating with the `BACK` redirection type is what leads to the form here. The
        // assertion a few steps below checks this.
        scenario.onActivity { it.navigator().navigate(RedirectionContract(RedirectionContract.RedirectionType.BACK)) }
        // `runCatching` turns a failed `assertExists` into `false`, so the check can be polled.
        // The surname appears once the form is filled from the account.
        waitUntil(scenario) { runCatching { rule.onNodeWithText("Lovelace").assertExists() }.isSuccess }
        scenario.onActivity {
            assertTrue(it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is SelvaTecAccountFragment)
        }
        // Gender is chosen by opening the field and then tapping "Female".
        rule.onNodeWithText("Gender").performClick()
        rule.onNodeWithText("Female").performClick()
        rule.onNodeWithText("Street").performTextReplacement("Analytical Row 1")
        rule.onNodeWithText("City").performTextReplacement("London")
        rule.onNodeWithText("Zip code").performTextReplacement(zipCode)
        // Tapping the birth date shows a `MaterialDatePicker` tagged "date_picker" in the parent
        // fragment manager. Idling lets it appear.
        rule.onNodeWithText("Birth date").performClick()
        idle()
        // A local `var` is used because the value is written inside the `onActivity` lambda.
        var picked = 0L
        scenario.onActivity { activity ->
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer)!!
            val picker = fragment.parentFragmentManager.findFragmentByTag("date_picker") as MaterialDatePicker<*>
            // The picker's preset selection is kept as it is, not a chosen date. For this picker
            // it is a `Long` in milliseconds.
            picked = picker.selection as Long
            // Pressing the confirm button inside the picker's dialog sends the selection to the
            // form.
            picker.requireDialog().findViewById<android.view.View>(com.google.android.material.R.id.confirm_button).performClick()
        }
        idle()
        return picked
    }

    /**
     * `idleFor` moves the looper clock forward by 500 ms, so tasks delayed within that time also
     * run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
