/*
 * Exposes the PayPal add-method flow to the UI by building a store from the four actions and
 * deriving observables from its state stream. The store starts from the saved state if there is
 * one, and otherwise from an empty Idle. Every Parcelable state the store emits is written back
 * through setSavedState. startFlow is the only input, and it pushes a StartFlowIntent into the
 * store. inProgress, errorPresent, buttonPlacement and statusText map each state to UI values, and
 * flowCompletion completes on the first Success.
 */
package paypal2

import actions.AddPaypalPaymentMethodAction
import actions.CompletePaypalFlowAction
import actions.CreatePaypalClientTokenAction
import actions.StartPaypalFlowAction
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import paypal2.ButtonPlacement.BeforeRetry
import paypal2.ButtonPlacement.Center
import paypal2.PaypalFlowState.AddingPaypalMethod
import paypal2.PaypalFlowState.CompletingPaypalFlow
import paypal2.PaypalFlowState.GettingClientToken
import paypal2.PaypalFlowState.Idle
import paypal2.PaypalFlowState.RunningPaypalFlow
import paypal2.PaypalFlowState.Success
import paypal2.PaypalIntent.StartFlowIntent
import paypal2.PaypalStatusMessage.Finishing
import paypal2.PaypalStatusMessage.Starting
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import text.UiText

class PaypalViewModel(

    createPaypalClientTokenAction: CreatePaypalClientTokenAction,
    startPaypalFlowAction: StartPaypalFlowAction,
    completePaypalFlowAction: CompletePaypalFlowAction,
    addPaypalPaymentMethodAction: AddPaypalPaymentMethodAction,
    getSavedState: () -> PaypalFlowState?,
    setSavedState: (PaypalFlowState) -> Unit,

    ) : PaypalComponent() {

    /**
     * Binds the saved-state callbacks to a SavedStateHandle under the key "state", while the
     * primary constructor takes plain functions instead.
     */
    constructor(
        createPaypalClientTokenAction: CreatePaypalClientTokenAction,
        startPaypalFlowAction: StartPaypalFlowAction,
        completePaypalFlowAction: CompletePaypalFlowAction,
        addPaypalPaymentMethodAction: AddPaypalPaymentMethodAction,
        savedStateHandle: SavedStateHandle,

        ) : this(
        createPaypalClientTokenAction = createPaypalClientTokenAction,
        startPaypalFlowAction = startPaypalFlowAction,
        completePaypalFlowAction = completePaypalFlowAction,
        addPaypalPaymentMethodAction = addPaypalPaymentMethodAction,
        getSavedState = { savedStateHandle.getPaypalFlowState() },
        setSavedState = { savedStateHandle.setPaypalFlowState(it) },
    )

    /**
     * Restoring from getSavedState lets the flow resume at the last persisted state. Through this
     * class that can only be Idle, RunningPaypalFlow or Success, since only Parcelable states are
     * written.
     */
    private val store = createFeature(
        initialState = getSavedState() ?: Idle(
            errorMessage = null,
            clientToken = null,
            addPaypalMethodData = null
        ),
        createPaypalClientTokenAction = createPaypalClientTokenAction,
        startPaypalFlowAction = startPaypalFlowAction,
        completePaypalFlowAction = completePaypalFlowAction,
        addPaypalPaymentMethodAction = addPaypalPaymentMethodAction
    )

    init {
        // Registers the store and, below, the persisting subscription in disposables, so both are
        // tied to this component's disposables.
        disposables += store

        // Keep the saved state in sync with the store's state
        disposables += store.state
            .subscribe { setSavedState.persistIfParcelable(it) }
    }

    /**
     * Completes on the first Success and drops the value, so if the store never reaches Success
     * this never completes.
     */
    override val flowCompletion = store.state
        .ofType<Success>()
        .firstElement()
        .ignoreElement()

    /**
     * The when covers every sealed state, and any state from the token request through adding the
     * method counts as in progress. distinctUntilChanged suppresses repeats, so going from
     * RunningPaypalFlow to CompletingPaypalFlow emits nothing new.
     */
    override val inProgress = store.state
        .map { state ->
            when (state) {
                GettingClientToken -> true
                is RunningPaypalFlow -> true
                is CompletingPaypalFlow -> true
                is AddingPaypalMethod -> true
                Success -> false
                is Idle -> false
            }
        }
        .distinctUntilChanged()

    /**
     * Only an Idle that holds a message counts as an error. Idle with a null errorMessage, and
     * every other state, gives false.
     */
    override val errorPresent = store.state
        .map { state ->
            state is Idle && state.errorMessage != null
        }
        .distinctUntilChanged()

    /**
     * Inherits the deduplication of errorPresent, so the placement emits only when the error
     * visibility flips.
     */
    override val buttonPlacement = errorPresent
        .map(::toButtonPlacement)

    /**
     * distinctUntilChanged here relies on the states' equals, so consecutive equal states produce
     * no duplicate text.
     */
    override val statusText = store.state
        .distinctUntilChanged()
        .map(::toStatusText)

    override fun startFlow(hostActivity: FragmentActivity) {
        store.intents.accept(StartFlowIntent(hostActivity))
    }

    companion object {

        private fun SavedStateHandle.getPaypalFlowState() =
            get<PaypalFlowState>("state")

        private fun SavedStateHandle.setPaypalFlowState(value: PaypalFlowState) {
            this["state"] = value
        }

        /**
         * Skips states that are not Parcelable, so the saved value stays at the last Parcelable
         * state. For example, while in AddingPaypalMethod, the saved value is whichever Parcelable
         * state came before it.
         */
        private fun ((PaypalFlowState) -> Unit).persistIfParcelable(state: PaypalFlowState) {
            return when (state) {
                is Parcelable -> this(state)
                else -> Unit
            }
        }

        /**
         * When an error is visible the button moves to BeforeRetry, and otherwise it stays at
         * Center.
         */
        private fun toButtonPlacement(visible: Boolean): ButtonPlacement =
            when (visible) {
                true -> BeforeRetry
                false -> Center
            }

        /**
         * Starting covers fetching the token and the running flow, Finishing covers completion and
         * adding the method, and Idle shows its error or nothing.
         */
        private fun toStatusText(state: PaypalFlowState): UiText =
            when (state) {
                is Idle -> state.errorMessage ?: UiText.Empty
                GettingClientToken -> UiText.fromStatusMessage(Starting)
                is RunningPaypalFlow -> UiText.fromStatusMessage(Starting)
                is CompletingPaypalFlow -> UiText.fromStatusMessage(Finishing)
                is AddingPaypalMethod -> UiText.fromStatusMessage(Finishing)
                Success -> UiText.Empty
            }
    }
}
