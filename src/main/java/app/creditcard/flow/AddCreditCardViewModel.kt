/*
 * Wires the card create, save and Stripe initialisation use cases into a store built by
 * createFlow, and exposes that store's state as streams for the UI. Callers push card details and
 * activity results into the store's input. The resulting states drive the readiness flags, the
 * confirmation callbacks that need a Fragment, and the finish signal. The same launcher holder is
 * handed to the store and read by stripeSingle.
 */
package app.creditcard.flow

import android.content.Intent
import androidx.fragment.app.Fragment
import app.payment.stripe.PaymentLauncher
import app.payment.stripe.Refresher
import card.CardDetails
import io.reactivex.rxjava3.core.Observable as o_2
import io.reactivex.rxjava3.core.Single as u_2
import dispatch.Dispatcher

class AddCreditCardViewModel(
    createCreditCardAction: CreateCardUseCase,
    saveCreditCardAction: SaveCardUseCase,
    stripeInitAction: Refresher,
) : AppComponent() {

    override val actionSubject = signal.ErrorHandler.create()

    /**
     * Shared with the store; stripeSingle reads from it.
     */
    private val stripeHolder = Dispatcher.instance<PaymentLauncher>()

    private val store = createFlow(
        createCreditCardAction,
        saveCreditCardAction,
        stripeInitAction,
        actionSubject,
        stripeHolder,
    )

    init {
        // the store is disposed together with the view model's disposables
        disposables.add(store)
    }

    /**
     * distinctUntilChanged drops repeats, so subscribers see only changes between ready and not
     * ready.
     */
    override val initialised: o_2<Boolean> =
        store.state.map { it is CreditCardState.Ready }.distinctUntilChanged()
    /**
     * Each pending submission carries a suspend action that the UI has to run with a Fragment.
     */
    override val confirmEvents: o_2<suspend (Fragment) -> Unit> =
        store.state.ofType(CreditCardState.Submitting.Pending::class.java).map { it.action }
    override val finishEvents: o_2<Unit> =
        store.state.ofType(CreditCardState.Done::class.java).map { }
    override val notInitialised: o_2<Boolean> =
        store.state.map { it !is CreditCardState.Ready }.distinctUntilChanged()

    /**
     * Emits the first launcher the holder publishes, or an error if its updates complete without
     * one.
     */
    override val stripeSingle: u_2<PaymentLauncher> =
        stripeHolder.updates().firstOrError()

    override val stripeInitialised: o_2<Boolean> =
        store.state.map { it is CreditCardState.Ready }.distinctUntilChanged()

    /**
     * Input goes to the store as a change; any result reaches the UI only through the state
     * streams above.
     */
    override fun submitCardParams(cardParams: CardDetails) {
        store.input().accept(CreditCardChange.Submit(cardParams))
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        store.input().accept(CreditCardChange.ActivityResult(requestCode, data))
    }
}
