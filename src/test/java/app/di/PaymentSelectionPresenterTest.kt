/*
 * Checks the checkout's payment step, built by ScreenProviderFactory.createScreen over the service
 * locator's payment actions and attached to a ride knot that starts as a ready product selection.
 * The first test seeds two cards and loads the ride payment setup, then feeds it to the knot as
 * PaymentSetupLoaded. It opens the selector and clicks the second option. The pick must show in
 * the knot's payment selection at once and, after a delay, in the locator's selection mapper. The
 * second test shows that a PaymentSetupFailed event does not stop a later PaymentSetupLoaded from
 * setting the selection.
 */
package app.di

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.booking.PaymentSelection
import app.payment.dialog.PaymentDialogItem
import app.payment2.PaymentSetupUseCase
import app.payment2.ServiceLocator
import backend.providerPaymentMethods
import com.dormeria.lib.api.models.ApiProduct
import knot.compositeKnot
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import outcome.Result2
import payment.PaymentMethodType
import ride.ProductSelectionContent
import ride.RideEvent
import ride.RideModel
import ride.RideRequest
import testing.BackendTest
import testing.signIn

/** The payment-method choice at checkout, over the app's payment service locator. */
@RunWith(AndroidJUnit4::class)
class PaymentSelectionPresenterTest : BackendTest() {

    @Test
    fun theRidesMethodsAreOfferedAndThePickedOneBecomesThePreferredMethod() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        // Only credit cards are offered for rides, and both seeded cards belong to the signed-in
        // user, so the setup should list exactly two methods.
        server.state.providerPaymentMethods["ride"] = listOf("credit_card")
        listOf("4242", "5555").forEach { digits ->
            server.state.paymentMethods += mutableMapOf(
                "provider" to "stripe", "id" to "pm_card_$digits", "user_id" to userId,
                "summary" to mapOf("type" to "credit_card", "title" to "Card $digits", "description" to null, "detail" to null),
            )
        }
        val locator = ServiceLocator.instance
        val product = ApiProduct("p1", "City", false)
        val knot = compositeKnot<RideEvent> {
            state { initial = RideEvent.ActiveRideState(ProductSelectionContent.Loaded.Ready(RideRequest("r1", product), RideModel()), product) }
        }
        val presenter = ScreenProviderFactory.createScreen(
            knot, locator.paymentMethodsAction, locator.paymentSelectionAction, locator.formatPaymentMethodAction, locator.moneyFormatter,
        )
        presenter.attach(knot)
        knot.start()
        // Subscribed before the selector is clicked so the option list it emits is captured.
        val options = presenter.observeContent().test()

        val setup = runBlocking { locator.paymentMethodsAction.loadPaymentSetup(PaymentMethodType.RIDE) } as Result2.Success
        // The preferred method starts as the first one, so picking index 1 below is a real change.
        assertEquals(setup.value.paymentMethods[0], setup.value.preferredPaymentMethod)
        knot.change.accept(PaymentEvent.PaymentSetupLoaded(setup.value))
        presenter.onPaymentMethodSelectorClicked()
        // Blocks until the selector's option list has arrived.
        options.awaitCount(1)
        @Suppress("UNCHECKED_CAST")
        val items = options.values().single() as List<PaymentDialogItem>
        assertEquals(2, items.size)
        items[1].onClicked()

        // The knot's current state must now carry the picked card as preferred.
        val selection = ((knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.Loaded.Ready)
            .paymentSelection as PaymentSelection.Present
        assertEquals(setup.value.paymentMethods[1], selection.preferredPaymentMethod)
        // The mapper sees the choice only after some delay, so it is polled every 20 ms for up to
        // 5 seconds before the final assert.
        val end = System.currentTimeMillis() + 5_000
        while (locator.selectionMapper.map(setup.value.paymentMethods) != setup.value.paymentMethods[1] && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(setup.value.paymentMethods[1], locator.selectionMapper.map(setup.value.paymentMethods))
    }

    @Test
    fun aFailedSetupLoadLeavesTheStepSoALaterLoadStillOffersTheMethods() {
        val locator = ServiceLocator.instance
        val product = ApiProduct("p1", "City", false)
        val knot = compositeKnot<RideEvent> {
            state { initial = RideEvent.ActiveRideState(ProductSelectionContent.Loaded.Ready(RideRequest("r1", product), RideModel()), product) }
        }
        ScreenProviderFactory.createScreen(
            knot, locator.paymentMethodsAction, locator.paymentSelectionAction, locator.formatPaymentMethodAction, locator.moneyFormatter,
        ).attach(knot)
        knot.start()

        // A failure with no cause, then an empty setup; the step must still take the load and end
        // as Present with no methods and no preference.
        knot.change.accept(PaymentEvent.PaymentSetupFailed(null))
        knot.change.accept(PaymentEvent.PaymentSetupLoaded(PaymentSetupUseCase.PaymentSetup(emptyList(), null)))

        val selection = ((knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.Loaded.Ready).paymentSelection
        assertEquals(PaymentSelection.Present(emptyList(), null), selection)
    }
}
