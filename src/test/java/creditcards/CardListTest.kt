/*
 * Drives the payment screen of the main activity to list saved cards and delete one of them. Two
 * cards are created through the API before launch. The test opens the payment entry from the
 * drawer and taps the first row to reach CardListFragment. It then presses delete on the 4242 card
 * twice: the first confirmation dialog is cancelled and must leave the backend unchanged, and the
 * second is accepted and must remove only that card.
 */
package creditcards

import android.view.View
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dormeria.lib.api.models.ApiPaymentMethodCreationRequest
import org.robolectric.shadows.ShadowDialog
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.api.ApiClient
import backend.paymentProvider
import backend.providerPaymentMethods
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openFromDrawer
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class CardListTest : BackendTest() {

    @Test
    fun theCardsRowListsTheSavedCardsAndDeletesOneAfterConfirmation() {
        // The provider and the "ride" payment methods are set on the backend so that the payment
        // screen lists credit cards.
        server.state.paymentProvider = "stripe"
        server.state.providerPaymentMethods["ride"] = listOf("credit_card")
        val token = signIn()
        val api = ApiClient.create { token }
        runBlocking {
            // Cards are created through the API before the activity starts, so the screen loads
            // both on its first fetch.
            api.createPaymentMethod(ApiPaymentMethodCreationRequest("pm_card_4242_a1"))
            api.createPaymentMethod(ApiPaymentMethodCreationRequest("pm_card_1881_b2"))
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.PAYMENT)
            waitUntil(scenario) { "Credit cards" in texts(it.window.decorView) }
            scenario.onActivity { activity ->
                val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
                // The first row of the payment list is the credit cards row, and tapping it opens
                // the card list.
                list.getChildAt(0).performClick()
            }
            // Waiting for the 1881 card shows that the list has loaded the saved cards.
            waitUntil(scenario) { "Card •••• 1881" in texts(it.window.decorView) }
            scenario.onActivity { activity ->
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is CardListFragment)
                val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
                // single throws unless exactly one visible row shows the 4242 card, which also
                // checks that it is not listed twice.
                val card = (0 until list.childCount).map { list.getChildAt(it) }.single { "Card •••• 4242" in texts(it) }
                card.findViewById<View>(R.id.deleteButton).performClick()
            }
            settle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The negative button cancels the delete, so the backend must still hold both methods.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            settle()
            assertEquals(2, server.state.paymentMethods.size)
            scenario.onActivity { activity ->
                val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
                val card = (0 until list.childCount).map { list.getChildAt(it) }.single { "Card •••• 4242" in texts(it) }
                card.findViewById<View>(R.id.deleteButton).performClick()
            }
            settle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // the list drops the card when the delete starts, before the backend has it
            waitUntil(scenario) { "Card •••• 4242" !in texts(it.window.decorView) && server.state.paymentMethods.size == 1 }
            // Only the 1881 card remains, which shows that the delete removed the 4242 card and no
            // other.
            assertEquals(listOf("pm_card_1881_b2"), server.state.paymentMethods.map { it["id"] })
            scenario.onActivity { assertTrue("Card •••• 1881" in texts(it.window.decorView)) }
        }
    }

}
