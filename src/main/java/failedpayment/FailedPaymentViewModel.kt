/*
 * Drives a screen for settling an outstanding payment through a knot state machine. The initial
 * load, payment confirmation and Stripe result handling run as suspend work, and their outcomes
 * come back to the reducer as changes. The reducer turns each change into a new
 * FailedPaymentState, optionally paired with actions. PaymentEvent actions are not performed but
 * forwarded to actionRelay; slices of that relay and of the state stream back the overridden
 * getters the view reads. The view callbacks at the bottom push FailedPaymentEvent values into
 * store.change, and most of them only take effect in the states the reducer accepts them in.
 */
package failedpayment

import android.content.Intent
import androidx.fragment.app.Fragment
import de.halfbit.knot3.knot
import io.reactivex.rxjava3.kotlin.plusAssign
import flow.bindSuspendSource as binderSuspend
import flow.flowPerform
import flow.logKnotEvents as withTag
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import optional.toOptional
import outcome.Result2 as Outcome
import app.payment2.MoneyFormatter
import app.payment2.PaymentConfirmer
import failedpayment.FailedPaymentDataAction as Pay
import app.payment.stripe.StripeResultHandler
import text.UiText as TextResource
import java.util.Optional

class FailedPaymentViewModel(
    getFailedPaymentDataAction: Pay,
    formatMoneyAction: MoneyFormatter,
    failedPaymentListItemFormatter: FailedPaymentMapper,
    payOutstandingMoneyAction: PaymentConfirmer,
    stripePaymentResultAction: StripeResultHandler
) : BaseViewModel() {

    // One-off events for the view, fed by the knot's watched actions.
    private val actionRelay = signals.Signaler.create<PaymentEvent>()

    private val store = configureKnot(
        getFailedPaymentDataAction,
        formatMoneyAction,
        payOutstandingMoneyAction,
        stripePaymentResultAction
    )

    /**
     * Adding the store to disposables means it is disposed together with them, stopping the knot
     * and its running actions.
     */
    init {
        disposables += store
    }

    /**
     * Emits the rideId of the first NavigateToRideStatus event and then completes.
     */
    private val retryAmount = actionRelay.ofType(PaymentEvent.NavigateToRideStatus::class.java).map { it.rideId }.distinctUntilChanged().firstOrError()
    /**
     * Emits a single Unit the first time the state becomes Error, which the reducer only enters
     * after PaymentCompleted.
     */
    private val firstEventDetails = store.state
        .ofType(FailedPaymentState.Error::class.java)
        .map { Unit }.distinctUntilChanged().firstOrError()
    /**
     * Not limited to one item: every ShowMessage reaches the view as its message plus the flag
     * saying whether a retry is offered.
     */
    private val pairStream = actionRelay.ofType(PaymentEvent.ShowMessage::class.java)
        .map { it.message to it.withRetry }
    private val listSnapshots = actionRelay.ofType(PaymentEvent.ShowPaymentMethods::class.java).map { it.listItems }
    private val firstEventCount = actionRelay.ofType(PaymentEvent.Stripe3DSecure::class.java).map { it.confirmPayment }.distinctUntilChanged().firstOrError()
    /**
     * Consecutive equal Ready states are dropped here, so getters built on this stream only react
     * to real changes.
     */
    private val listStream = store.state.ofType(FailedPaymentState.Ready::class.java).distinctUntilChanged()
    /**
     * firstOrError keeps only the first Ready state, so a subscriber does not see bookings from a
     * later reload; the same holds for the count and amount getters below.
     */
    private val firstListItems = listStream.map { formatListItems(it.rideBookings, failedPaymentListItemFormatter) }.firstOrError()
    override fun getFirstEventDetails() = firstEventDetails
    override fun getRetryAmount() = retryAmount
    override fun getPairStream() = pairStream
    override fun getListSnapshots() = listSnapshots
    override fun getFirstEventCount() = firstEventCount
    override fun getFirstListItems() = firstListItems
    override fun getItemCount() = listStream.map { it.rideBookings.size }.firstOrError()
    override fun getFirstDetails() = listStream.map { it.formattedAmount }.firstOrError()
    override fun getNoPaymentSelected() = listStream.map { it.selectedPaymentMethod == null }.distinctUntilChanged()
    /**
     * True during Initialization and Paying, so the view can tell waiting states apart from Ready.
     */
    override fun getIdleState() = store.state.map { it is FailedPaymentState.Initialization || it is FailedPaymentState.Paying }.distinctUntilChanged()
    override fun getReadyState() = store.state.map { it is FailedPaymentState.Ready }.distinctUntilChanged()
    override fun getPaymentPresent() = listStream.map { it.selectedPaymentMethod != null }.distinctUntilChanged()
    /**
     * A null selection becomes an empty Optional; otherwise the formatted method is wrapped.
     */
    override fun getPaymentOptional() = listStream.map { ready ->
        val paymentMethod = ready.selectedPaymentMethod
        if (paymentMethod == null) Optional.empty() else formatPaymentMethod(paymentMethod).toOptional()
    }.distinctUntilChanged()

    private fun configureKnot(
        getFailedPaymentDataAction: Pay,
        formatMoneyAction: MoneyFormatter,
        payOutstandingMoneyAction: PaymentConfirmer,
        stripePaymentResultAction: StripeResultHandler
    ) = knot<FailedPaymentState, FailedPaymentEvent, FailedPaymentChange> {
        withTag("FailedPaymentViewModel")
        state {
            initial = FailedPaymentState.Initialization
        }
        events {
            // The first load runs as an event source, so the knot starts fetching without any user
            // input and feeds Loaded or LoadFailed to the reducer.
            binderSuspend {
                processFailedPayment(getFailedPaymentDataAction, formatMoneyAction)
            }
        }
        changes {
            reduce { change ->
                when (change) {
                    is Loaded -> FailedPaymentState.Ready(
                        change.failedPaymentId,
                        change.formattedAmount,
                        change.rideBookings,
                        change.selectedPaymentMethod,
                        change.paymentMethods
                    ).only
                    // A failed load parks in Initialization.Failed and shows a generic error that
                    // offers retry; RetryClicked from there fetches again.
                    LoadFailed -> FailedPaymentState.Initialization.Failed +
                        PaymentEvent.ShowMessage(TextResource.fromResource(commonui.R.string.error_generic), true)
                    is FailedPaymentEvent.RideClicked ->
                        if (this is FailedPaymentState.Ready) this + PaymentEvent.NavigateToRideStatus(change.rideId)
                        else only
                    is FailedPaymentEvent.PayClicked -> {
                        // Guards like this one let the change through only in the expected state,
                        // and the code after it reads Ready fields through the resulting smart
                        // cast.
                        if (this !is FailedPaymentState.Ready) unexpected(change)
                        // Paying keeps all the Ready data so that a failure can return to Ready
                        // unchanged. The action carries only ride ids; for example, bookings with
                        // ids 4 and 7 give [4, 7].
                        FailedPaymentState.Paying(failedPaymentId, formattedAmount, rideBookings, selectedPaymentMethod, paymentMethods) +
                            PayOutstandingWrapper(change.fragment, failedPaymentId, rideBookings.map { it.id }, selectedPaymentMethod!!)
                    }
                    is PaymentRequiresConfirmation -> {
                        if (this !is FailedPaymentState.Paying) unexpected(change)
                        // The state stays Paying while the view receives the confirmPayment
                        // through the Stripe3DSecure event.
                        this + PaymentEvent.Stripe3DSecure(change.confirmPayment)
                    }
                    is FailedPaymentEvent.StripeResult -> {
                        if (this !is FailedPaymentState.Paying) unexpected(change)
                        // The activity result is handed to StripeResultWrapper while still Paying,
                        // and its outcome arrives later as PaymentFailed or PaymentCompleted.
                        this + StripeResultWrapper(change.requestCode, change.data)
                    }
                    PaymentFailed -> {
                        if (this !is FailedPaymentState.Paying) unexpected(change)
                        val message = PaymentEvent.ShowMessage(TextResource.fromResource(commonui.R.string.error_generic), true)
                        // Returns to Ready with the same data and a retryable generic error, so
                        // the user can try paying again.
                        FailedPaymentState.Ready(failedPaymentId, formattedAmount, rideBookings, selectedPaymentMethod, paymentMethods) + message
                    }
                    PaymentCompleted -> {
                        if (this !is FailedPaymentState.Paying) unexpected(change)
                        val message = PaymentEvent.ShowMessage(TextResource.fromResource(paymentui.R.string.payment_completed), false)
                        // Success moves to Error, the state firstEventDetails waits on, and shows
                        // the completed message without retry.
                        FailedPaymentState.Error + message
                    }
                    is FailedPaymentEvent.RetryClicked ->
                        if (this == FailedPaymentState.Initialization.Failed) {
                            FailedPaymentState.Initialization + FetchFailedPaymentWrapper
                        } else {
                            if (this !is FailedPaymentState.Ready) unexpected(change)
                            FailedPaymentState.Paying(failedPaymentId, formattedAmount, rideBookings, selectedPaymentMethod, paymentMethods) +
                                PayOutstandingWrapper(change.fragment, failedPaymentId, rideBookings.map { it.id }, selectedPaymentMethod!!)
                        }
                    FailedPaymentEvent.PayByClicked -> {
                        if (this !is FailedPaymentState.Ready) unexpected(change)
                        // Every payment method is formatted for the view in list order, and the
                        // index later sent back by selectItem refers to that order.
                        this + PaymentEvent.ShowPaymentMethods(paymentMethods.map { formatPaymentMethod(it) })
                    }
                    is FailedPaymentEvent.PaymentMethodSelected -> {
                        if (this !is FailedPaymentState.Ready) unexpected(change)
                        // change.index must lie within paymentMethods; for example, index 1 picks
                        // the second method, and an index past the end throws.
                        copy(selectedPaymentMethod = paymentMethods[change.index]).only
                    }
                    FailedPaymentEvent.Reload -> {
                        if (this !is FailedPaymentState.Ready) unexpected(change)
                        // Drops the Ready data and fetches again; the next Loaded change rebuilds
                        // Ready.
                        FailedPaymentState.Initialization + FetchFailedPaymentWrapper
                    }
                }
            }
        }
        actions {
            // Each PaymentEvent action is forwarded to actionRelay instead of being performed,
            // which is how one-off events reach the view.
            watch<PaymentEvent> { actionRelay.accept(it) }
            flowPerform<FetchFailedPaymentWrapper> {
                // flatMapLatest cancels an unfinished fetch when a newer FetchFailedPaymentWrapper
                // arrives, so only the latest load is reduced.
                flatMapLatest {
                    flowOf(processFailedPayment(getFailedPaymentDataAction, formatMoneyAction))
                }
            }
            flowPerform<PayOutstandingWrapper> {
                flatMapLatest { action ->
                    val result = payOutstandingMoneyAction.confirmPayment(
                        action.fragment,
                        action.failedPaymentId,
                        action.rideIds,
                        action.paymentMethod
                    )
                    // Failure becomes PaymentFailed, Recovery becomes PaymentCompleted, and
                    // Authenticate becomes PaymentRequiresConfirmation carrying its
                    // confirmPayment.
                    flowOf(
                        when (result) {
                            PaymentConfirmer.ConfirmResult.Failure -> PaymentFailed
                            PaymentConfirmer.ConfirmResult.Recovery -> PaymentCompleted
                            is PaymentConfirmer.ConfirmResult.Authenticate -> PaymentRequiresConfirmation(result.confirmPayment)
                        }
                    )
                }
            }
            flowPerform<StripeResultWrapper> {
                flatMapLatest { action ->
                    val result = stripePaymentResultAction.handleResult(action.requestCode, action.data)
                    // Failed becomes PaymentFailed and Success becomes PaymentCompleted, the same
                    // two changes the confirmer path produces.
                    flowOf(
                        when (result) {
                            StripeResultHandler.Result.Failed -> PaymentFailed
                            StripeResultHandler.Result.Success -> PaymentCompleted
                        }
                    )
                }
            }
        }
    }

    // Loads the outstanding payment and turns it into a change for the knot.
    private suspend fun processFailedPayment(
        getFailedPaymentDataAction: Pay,
        formatMoneyAction: MoneyFormatter
    ): FailedPaymentEvent {
        // A failure collapses to LoadFailed with its details dropped, while a success is unpacked
        // into a Loaded change.
        return when (val result = getFailedPaymentDataAction.execute()) {
            is Outcome.Failure -> LoadFailed
            is Outcome.Success -> {
                val data = result.value
                // The amount is formatted once per load here, so every state built from it carries
                // a ready-to-show string.
                Loaded(
                    data.id,
                    formatMoneyAction.format(data.amount, false),
                    data.rideBookings,
                    data.paymentMethods,
                    data.selectedPaymentMethod
                )
            }
        }
    }

    override fun handleClick(clickEvent: CountryInfo) {
        // Only CountryInfo.Item clicks are handled; they become RideClicked, which the reducer
        // ignores outside Ready.
        when (clickEvent) {
            is CountryInfo.Item -> store.change.accept(FailedPaymentEvent.RideClicked(clickEvent.id))
        }
    }

    override fun dismiss() {
        // Sends PayByClicked, which opens the payment method list and is only accepted in Ready.
        store.change.accept(FailedPaymentEvent.PayByClicked)
    }

    override fun submitFragment(fragment: Fragment) {
        // Starts payment with the fragment the confirmer needs; this is only accepted in Ready
        // with a method selected.
        store.change.accept(FailedPaymentEvent.PayClicked(fragment))
    }

    override fun selectItem(item: Int) {
        store.change.accept(FailedPaymentEvent.PaymentMethodSelected(item))
    }

    override fun attachFragment(fragment: Fragment) {
        // Sends RetryClicked, whose effect depends on the current state as the reducer handles it.
        store.change.accept(FailedPaymentEvent.RetryClicked(fragment))
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Forwards the activity result, which the reducer only accepts while Paying.
        store.change.accept(FailedPaymentEvent.StripeResult(requestCode, data))
    }

    override fun onCompleted() {
        // Sends Reload, which fetches again and is only accepted in Ready.
        store.change.accept(FailedPaymentEvent.Reload)
    }

}
