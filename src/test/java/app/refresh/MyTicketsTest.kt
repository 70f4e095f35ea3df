/*
 * Checks the ticket list flow end to end against the in-process backend. A voucher seeded for the
 * signed-in user is opened, renewed twice and then cancelled through the Compose UI. Between steps
 * the test changes `server.state` to steer the outcome: it adds a payment method before the first
 * Renew and sets `ticketPaymentConfirmed` before the second. Every wait idles the paused
 * Robolectric main looper inside its condition so that queued UI work runs before the nodes are
 * counted.
 */
package app.refresh

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.ticketPaymentConfirmed
import com.dormeria.ui.screens.main.MainActivity
import destinations.MyTicketsDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.settle
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MyTicketsTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theVoucherListOpensTheWebTicketRenewsOnceThePaymentGoesThroughAndCancelsASubscription() {
        val token = signIn()
        // The voucher belongs to the user behind the session token (the session value converted to
        // Int). It starts both renewable and cancellable, so Renew and Cancel are both offered.
        server.state.ticketingVouchers += mutableMapOf(
            "id" to "v1", "user_id" to server.state.sessions.getValue(token).toInt(), "status" to "issued",
            "title" to "Monthly pass", "description" to "Zone A", "price" to mapOf("amount" to 4900, "currency" to "EUR"),
            "valid_from" to null, "valid_until" to null, "ticket_url" to "http://127.0.0.1/ticket/v1",
            "renewable" to true, "cancellable" to true,
        )
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.navigator().navigate(MyTicketsDestination) }
            settle()
            // `CalriVikFragment` must be the fragment in the nav host once the destination is
            // reached.
            scenario.onActivity { assertTrue(it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CalriVikFragment) }
            // `count` matches substrings, so exactly one node containing the title means the list
            // row has been drawn once.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Monthly pass") == 1 }
            rule.onNodeWithText("Zone A").assertExists()

            rule.onNodeWithText("Monthly pass").performClick()
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Ticket details") == 1 }
            // Back closes the details, and the wait below confirms that no node with the details
            // title remains.
            scenario.onActivity { it.onBackPressed() }
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Ticket details") == 0 }

            // The payment method is added only after the list has loaded, so the chooser that
            // Renew opens has to fetch it anew.
            server.state.paymentMethods += mutableMapOf(
                "user_id" to server.state.sessions.getValue(token).toInt(), "provider" to "stripe", "id" to "pm_card_4242_1",
                "summary" to mapOf("type" to "credit_card", "title" to "Card 4242", "description" to null, "detail" to null),
            )
            rule.onNodeWithText("Renew").performClick()
            val chooser = awaitDialog()
            // The chooser's first adapter entry is the added card's title.
            assertEquals("Card 4242", chooser.listView.adapter.getItem(0).toString())
            // Clicking position 0 selects that card and starts the renewal.
            chooser.listView.performItemClick(null, 0, 0)
            // `ticketPaymentConfirmed` is still unset here, so the payment fails with this
            // message.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("The ticket payment was not confirmed") == 1 }
            // A failed payment leaves the voucher renewable at the backend.
            assertEquals(true, server.state.ticketingVouchers.single()["renewable"])

            server.state.ticketPaymentConfirmed = true
            rule.onNodeWithText("Renew").performClick()
            awaitDialog().listView.performItemClick(null, 0, 0)
            // The wait polls backend state rather than the UI: success is seen when the voucher
            // stops being renewable.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); server.state.ticketingVouchers.single()["renewable"] == false }
            // After the renewal the voucher records the card's id as its payment method.
            assertEquals("pm_card_4242_1", (server.state.ticketingVouchers.single()["payment_method"] as Map<*, *>)["id"])

            rule.onNodeWithText("Cancel").performClick()
            rule.onNodeWithText("Cancel ticket").assertExists()
            rule.onNodeWithText("Confirm").performClick()
            // "Cancel ticket" also contains "Cancel", so a count of zero means both the button and
            // the dialog have gone.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.count("Cancel") == 0 }
            // Confirming the cancellation leaves the voucher no longer cancellable at the backend.
            assertEquals(false, server.state.ticketingVouchers.single()["cancellable"])
        }
    }

    /**
     * Returns how many nodes' text contains the given string as a substring, using the default
     * merged semantics tree.
     */
    private fun ComposeTestRule.count(text: String) =
        onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().size

    /**
     * Waits until Robolectric's most recent dialog is showing, then returns it cast to
     * AlertDialog. The cast throws if that dialog is of another kind.
     */
    private fun awaitDialog(): AlertDialog {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
}
