/*
 * Builds the Knot state machine behind the tipping dialog, which moves from Initial to Pending to
 * Loaded. The reducer turns each TipAction into a new state, optionally with a TipEvent.
 * bindActions routes events in two ways: loading and purchasing become asynchronous performers
 * whose results return as actions, and the remaining events are forwarded to the ErrorHandler.
 * OnStart must be the first action, because Initial accepts nothing else.
 */
package app.tipping

import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import signal.ErrorHandler
import flow.logKnotEvents
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import optional.ofNullable
import payment.Position
import app.payment2.FetchResult
import app.payment2.StringIntLauncher
import strings.StringRes
import text.UiText
import tippingdata.LoadTippingDataAction
import java.util.Optional

/**
 * Each call creates a separate knot with its own state, so it is not shared between dialogs.
 */
fun tippingFeature(
    signaler: ErrorHandler,
    loadInitialTippingDataAction: LoadTippingDataAction,
    purchaseTipAction: StringIntLauncher
) = buildFeature(signaler, loadInitialTippingDataAction, purchaseTipAction)

/**
 * Exposes the private currentPosition: it returns the Position of the chosen fixed option, or the
 * custom current Position when the option is None.
 */
fun TippingState.Loaded.selectedPositionOf() = currentPosition()

private fun buildFeature(
    signaler: ErrorHandler,
    loadInitialTippingDataAction: LoadTippingDataAction,
    purchaseTipAction: StringIntLauncher
) = knot<TippingState, TipAction, TipEvent> {
    configure(signaler, purchaseTipAction, loadInitialTippingDataAction, this)
}

private fun configure(
    signaler: ErrorHandler,
    purchaseTipAction: StringIntLauncher,
    loadInitialTippingDataAction: LoadTippingDataAction,
    feature: KnotBuilder<TippingState, TipAction, TipEvent>
) {
    // Logging is registered under the tag "TippingDialog" before the state, changes and actions
    // are configured.
    feature.logKnotEvents("TippingDialog")
    feature.state { initState(this) }
    feature.changes { registerChanges(this) }
    feature.actions { bindActions(signaler, purchaseTipAction, loadInitialTippingDataAction, this) }
}

private fun initState(
    state: StateBuilder<TippingState>
) {
    state.initial = TippingState.Initial
}

private fun registerChanges(
    changes: KnotBuilder.ChangesBuilder<TippingState, TipAction, TipEvent>
) {
    // The Knot reducer supplies the current state as the receiver, and it is passed on explicitly
    // as this.
    changes.reduce { change ->
        reduce(changes, this, change)
    }
}

private fun reduce(
    changes: KnotBuilder.ChangesBuilder<TippingState, TipAction, TipEvent>,
    state: TippingState,
    change: TipAction
): Effect<TippingState, TipEvent> {
    with(changes) {
        // Each state handles its own actions. Initial takes only OnStart. Pending takes
        // TippingLoaded or a failure Action. Loaded takes the user and purchase actions. Any other
        // pairing goes to unexpected.
        return when (state) {
            TippingState.Initial -> when (change) {
                is TipAction.OnStart -> {
                    val newState = TippingState.Pending(change.rideId)
                    // The state change and LoadInitialTipData are returned together, so the
                    // perform binding starts the load only after the state is Pending.
                    val effect = newState + TipEvent.LoadInitialTipData
                    effect
                }
                else -> {
                    state.unexpected(change)
                }
            }

            is TippingState.Pending -> when (change) {
                is TippingLoaded -> {
                    // A custom amount starts at position 0, carrying the first option's id. The
                    // payment method is the last used one, else the first available one, else null
                    // when the list is empty.
                    val newState = TippingState.Loaded(
                        rideId = state.rideId,
                        current = Position(0, change.initialTippingData.first.id),
                        first = change.initialTippingData.first,
                        second = change.initialTippingData.second,
                        third = change.initialTippingData.third,
                        fourth = change.initialTippingData.fourth,
                        fifth = change.initialTippingData.fifth,
                        paymentMethod = change.lastUsedPaymentMethod
                            ?: change.availablePaymentMethods.getOrNull(0),
                        availablePaymentMethods = change.availablePaymentMethods
                    )
                    newState.only
                }
                is Action -> {
                    // Action is the load failure produced by TippingFlow. Its message is not shown
                    // here: the state stays Pending and only the generic error is emitted.
                    val message = UiText.of(StringRes.genericError)
                    val newState = state
                    val effect = newState + TipEvent.ShowError(message)
                    effect
                }

                else -> state.unexpected(change)
            }

            is TippingState.Loaded -> when (change) {
                is TipAction.SendTip -> {
                    // SendTip does nothing while a send is in flight, or when a custom amount is
                    // below the fifth minimum. For example, with fifth.position 100 and a custom
                    // current of 50, the action is ignored.
                    if (state.sending || (state.selectedOption == TipOption.None && state.current.position < state.fifth.position)) {
                        return state.only
                    }

                    // sending=true is kept only if a payment method exists. The early return below
                    // returns the old state, so sending stays false and the user can retry.
                    val newState = state.copy(
                        sending = true
                    )
                    // Without a payment method nothing is sent and the generic error is shown.
                    val paymentMethod = state.paymentMethod
                        ?: return state + TipEvent.ShowError(UiText.of(StringRes.genericError))
                    // The amount sent comes from currentPosition(): the chosen fixed option if
                    // there is one, otherwise the custom current.
                    val effect = TipEvent.SendTip(
                        change.hostFragment,
                        state.rideId,
                        state.currentPosition(),
                        paymentMethod
                    )
                    newState + effect
                }

                // The state is unchanged. The chooser event goes to the ErrorHandler, and the
                // user's pick comes back as ChosenPaymentMethod.
                TipAction.ShowPaymentMethodChooser -> {
                    val newState = state
                    val effect = TipEvent.ShowPaymentMethodChooser(state.availablePaymentMethods)
                    val outcome = newState + effect
                    outcome
                }

                is TipAction.ChosenPaymentMethod -> {
                    val newState = state.copy(
                        paymentMethod = change.chosen
                    )

                    val outcome = newState.only
                    outcome
                }

                is TipAction.CustomTipValue -> {
                    // Re-entering the same custom value returns the state untouched, with no copy
                    // and no option reset.
                    val currentPosition = change.value
                    if (currentPosition == state.current.position) {
                        return state.only
                    }

                    // A custom value keeps the current id and clears the fixed option. extra is a
                    // FeeAmountItem(fifth) when the value is nonzero and below fifth. It is a
                    // TipAmountItem(fourth) when fourth exists and the value is above it.
                    // Otherwise it is empty. For example, with fifth at 100 and fourth at 2000: 50
                    // gives the fee item, 2500 gives the tip item, and 0 or 500 gives empty.
                    val newState = state.copy(
                        current = Position(
                            currentPosition,
                            state.current.id
                        ),
                        extra = if (currentPosition != 0 && currentPosition < state.fifth.position) {
                            ofNullable(MoneyItem.FeeAmountItem(state.fifth))
                        } else if (state.fourth != null && currentPosition != 0 && currentPosition > state.fourth.position) {
                            ofNullable(MoneyItem.TipAmountItem(state.fourth))
                        } else {
                            Optional.empty()
                        },
                        selectedOption = TipOption.None,
                        fixedSelected = false
                    )
                    val effect = newState.only
                    effect
                }

                is TipAction.FixedTipValue -> {
                    // Choosing a fixed option resets the custom position to 0 and clears extra, so
                    // currentPosition() now returns the chosen option.
                    val newState = state.copy(
                        current = Position(0, state.current.id),
                        extra = Optional.empty(),
                        selectedOption = change.which,
                        fixedSelected = true
                    )
                    val effect = newState.only
                    effect
                }

                is TipAction.SendTip.SendTipError -> {
                    // Clearing sending allows another SendTip. A null message, as from a
                    // connectivity error, falls back to the generic error text.
                    val newState = state.copy(
                        sending = false
                    )

                    val effect = TipEvent.ShowError(change.message ?: UiText.of(StringRes.genericError))
                    newState + effect
                }

                // The state keeps sending=true, so further SendTip actions are ignored while Done
                // closes the flow.
                TipAction.SendTip.SendTipSuccess -> {
                    val effect = TipEvent.Done(
                        isSuccessful = true
                    )
                    state + effect
                }

                // Only fixedSelected is cleared. selectedOption stays, so currentPosition() still
                // returns the fixed option until a CustomTipValue arrives.
                TipAction.CustomInputFocus -> {
                    val newState = state.copy(
                        fixedSelected = false
                    )
                    newState.only
                }

                else -> state.unexpected(change)
            }
        }
    }
}

/**
 * The fourth and fifth Positions are never returned here; they serve only as thresholds for custom
 * amounts.
 */
private fun TippingState.Loaded.currentPosition(): Position {
    return when (this.selectedOption) {
        TipOption.First -> first
        TipOption.Second -> second
        TipOption.Third -> third
        TipOption.None -> current
    }
}

private fun bindActions(
    signaler: ErrorHandler,
    purchaseTipAction: StringIntLauncher,
    loadInitialTippingDataAction: LoadTippingDataAction,
    actions: ActionsBuilder<TipAction, TipEvent>
) {
    // The watch bindings are side effects only: each event is forwarded to the ErrorHandler and
    // produces no action.
    actions.watch<TipEvent.ShowPaymentMethodChooser> {
        forwardTips(signaler, it)
    }
    // flatMapSingle starts a purchase for every SendTip without waiting for earlier ones. Each
    // result is mapped back into a TipAction for the reducer.
    actions.perform<TipEvent.SendTip> {
        purchaseTipPerform(purchaseTipAction, this)
    }
    // The load uses PerformMapper, so the Flow-based TippingFlow runs on Dispatchers.IO inside the
    // RxJava pipeline.
    actions.perform<TipEvent.LoadInitialTipData>(
        PerformMapper {
            loadTipping(
                loadInitialTippingDataAction,
                it
            )
        }
    )
    actions.watch<TipEvent.ShowError> {
        forwardFailed(
            signaler,
            it
        )
    }
    actions.watch<TipEvent.Done> {
        forwardDismiss(signaler, it)
    }
}

/**
 * Returns a cold flow, so nothing loads until the flow is collected and a LoadInitialTipData
 * arrives.
 */
private fun loadTipping(
    loadInitialTippingDataAction: LoadTippingDataAction,
    flow: Flow<TipEvent.LoadInitialTipData>
) = TippingFlow(flow, loadInitialTippingDataAction)

private fun forwardFailed(signaler: ErrorHandler, it: TipEvent.ShowError) =
    signaler.emit(PurchaseEvent(it.message))

private fun forwardDismiss(signaler: ErrorHandler, it: TipEvent.Done) =
    signaler.emit(ResultEvent(it.isSuccessful))

private fun forwardTips(signaler: ErrorHandler, it: TipEvent.ShowPaymentMethodChooser) =
    signaler.emit(PaymentMethodsData(it.availablePaymentMethods))

private fun purchaseTipPerform(
    purchaseTipAction: StringIntLauncher,
    perform: Observable<TipEvent.SendTip>
) = perform
    .flatMapSingle {
        purchaseTip(purchaseTipAction, it)
    }

/**
 * The launcher's result is treated as a Single of FetchResult, so each purchase produces exactly
 * one action.
 */
private fun purchaseTip(purchaseTipAction: StringIntLauncher, it: TipEvent.SendTip) =
    purchaseTipAction
        .launch(it.hostFragment, it.rideId, it.money.position, it.paymentMethod).let { single -> single as io.reactivex.rxjava3.core.Single<FetchResult> }
        .map(::mapPurchaseResult)

/**
 * ConnectivityError carries no message, so the reducer shows the generic error. The message from
 * UnknownError is passed through.
 */
private fun mapPurchaseResult(result: FetchResult): TipAction = when (result) {
    is FetchResult.Success -> TipAction.SendTip.SendTipSuccess
    FetchResult.ConnectivityError -> TipAction.SendTip.SendTipError()
    is FetchResult.UnknownError -> TipAction.SendTip.SendTipError(result.message)
}
