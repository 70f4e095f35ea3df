/*
 * Runs the PayPal account flow as a knot state machine. The reducer maps each intent and the
 * current state to a new state plus an optional action, and the actions block performs that action
 * and feeds its result back as an intent. The usual path is Idle, GettingClientToken,
 * RunningPaypalFlow, CompletingPaypalFlow, AddingPaypalMethod, Success. StartFlowIntent starts the
 * flow and, in RunningPaypalFlow, completes it. Any Failed intent returns to Idle with the error
 * while keeping the current client token and add data, so a retry skips the steps already done.
 */
package paypal2

import actions.AddPaypalPaymentMethodAction
import actions.CompletePaypalFlowAction
import actions.CreatePaypalClientTokenAction
import actions.StartPaypalFlowAction
import androidx.fragment.app.FragmentActivity
import de.halfbit.knot3.Knot
import de.halfbit.knot3.knot
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import outcome.Result2
import paypal2.PaypalFlowState.AddingPaypalMethod
import paypal2.PaypalFlowState.CompletingPaypalFlow
import paypal2.PaypalFlowState.GettingClientToken
import paypal2.PaypalFlowState.Idle
import paypal2.PaypalFlowState.RunningPaypalFlow
import paypal2.PaypalFlowState.Success
import paypal2.PaypalIntent.ClientTokenCreated
import paypal2.PaypalIntent.Failed
import paypal2.PaypalIntent.FlowCompleted
import paypal2.PaypalIntent.MethodAdded
import paypal2.PaypalIntent.StartFlowIntent

/**
 * Disposing the feature disposes the knot it delegates to. Intents go in through intents, and
 * states come out through state.
 */
class PaypalFeature internal constructor(private val knot: Knot<PaypalFlowState, PaypalIntent>) : Disposable by knot {
    val state: Observable<PaypalFlowState> = knot.state
    val intents: Consumer<PaypalIntent> = knot.change
}

/**
 * Side effects the reducer asks for; each carries what its call needs.
 */
private sealed interface PaypalAction {
    data class CreateClientToken(val hostActivity: FragmentActivity) : PaypalAction
    data class StartFlow(val flow: StartPaypalFlow) : PaypalAction
    data class CompleteFlow(val flow: TryCompletePaypalFlow) : PaypalAction
    data class AddMethod(val data: AddPaypalMethodData) : PaypalAction
}

fun createFeature(
    initialState: PaypalFlowState,
    createPaypalClientTokenAction: CreatePaypalClientTokenAction,
    startPaypalFlowAction: StartPaypalFlowAction,
    completePaypalFlowAction: CompletePaypalFlowAction,
    addPaypalPaymentMethodAction: AddPaypalPaymentMethodAction,
) = PaypalFeature(
    knot<PaypalFlowState, PaypalIntent, PaypalAction> {
        state { initial = initialState }
        changes {
            // In states not listed, StartFlowIntent leaves the state as it is, for example a
            // resume while the token is still being fetched. FlowCompleted outside
            // CompletingPaypalFlow goes to unexpected.
            reduce { change ->
                when (change) {
                    is StartFlowIntent -> when (this) {
                        is Idle -> when {
                            // When both token and add data are known, for example after the
                            // backend add failed, only the add is retried. With only a token,
                            // PayPal is reopened; with neither, a token is fetched first.
                            clientToken != null && addPaypalMethodData != null ->
                                AddingPaypalMethod(clientToken!!, addPaypalMethodData!!) + PaypalAction.AddMethod(addPaypalMethodData!!)
                            clientToken != null ->
                                RunningPaypalFlow(clientToken!!) + PaypalAction.StartFlow(StartPaypalFlow(change.hostActivity, clientToken!!))
                            else -> GettingClientToken + PaypalAction.CreateClientToken(change.hostActivity)
                        }
                        is RunningPaypalFlow ->
                            CompletingPaypalFlow(clientToken) + PaypalAction.CompleteFlow(TryCompletePaypalFlow(change.hostActivity, clientToken))
                        else -> only
                    }
                    is ClientTokenCreated ->
                        RunningPaypalFlow(change.clientToken) + PaypalAction.StartFlow(StartPaypalFlow(change.hostActivity, change.clientToken))
                    is FlowCompleted -> when (this) {
                        is CompletingPaypalFlow -> AddingPaypalMethod(clientToken, change.data) + PaypalAction.AddMethod(change.data)
                        else -> unexpected(change)
                    }
                    // MethodAdded ends in Success from whatever state is current.
                    MethodAdded -> Success.only
                    is Failed -> Idle(change.errorMessage, clientToken, addPaypalMethodData).only
                }
            }
        }
        actions {
            perform<PaypalAction.CreateClientToken> {
                // switchMapSingle drops the previous request's result when a newer one of the same
                // kind arrives. rxSingle runs the call on the IO dispatcher.
                switchMapSingle { action ->
                    rxSingle(Dispatchers.IO) {
                        // The token result carries on with the host activity that the request came
                        // with.
                        when (val result = createPaypalClientTokenAction()) {
                            is Result2.Success -> ClientTokenCreated(action.hostActivity, result.value)
                            is Result2.Failure -> Failed(result.error)
                        }
                    }
                }
            }
            perform<PaypalAction.StartFlow> {
                // Starting PayPal runs on the main dispatcher. Starts run one after another and
                // emit no intent, because completion is picked up by the next StartFlowIntent.
                concatMapCompletable { action -> kotlinx.coroutines.rx3.rxCompletable(Dispatchers.Main) { startPaypalFlowAction(action.flow) } }
                    .toObservable<PaypalIntent>()
            }
            perform<PaypalAction.CompleteFlow> {
                switchMapSingle { action ->
                    rxSingle(Dispatchers.IO) {
                        when (val result = completePaypalFlowAction(action.flow)) {
                            is Result2.Success -> FlowCompleted(result.value)
                            is Result2.Failure -> Failed(result.error)
                        }
                    }
                }
            }
            perform<PaypalAction.AddMethod> {
                switchMapSingle { action ->
                    rxSingle(Dispatchers.IO) {
                        when (val result = addPaypalPaymentMethodAction(action.data)) {
                            is Result2.Success -> MethodAdded
                            is Result2.Failure -> Failed(result.error)
                        }
                    }
                }
            }
        }
    }
)
