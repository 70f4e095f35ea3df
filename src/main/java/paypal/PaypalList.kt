/*
 * Builds a knot state machine for a list of PayPal payment methods. PaymentMethodMapper is the
 * state and changes only in the reducer. PaypalChange values drive the reducer, and the
 * RegistrationChange values it returns trigger actions and effects. At start, the single Loading
 * event makes the reducer request FieldEdit; that action streams payment methods and feeds Loaded
 * or Failed back in. Remove hides an item and emits SubmitRequest, whose outcome returns as
 * Dismiss or ShowError. Focus emits FocusChange, which opens the add screen and returns Field or
 * Validation.
 */
package paypal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import api.ApiOutcomes
import app.loading.result.asLoadResultFlow
import app.loading.result.LoadResult
import app.payment2.GetAddPaymentMethodScreenAction
import app.payment2.Provider
import app.payment2.StringLauncher
import common.CommonStrings
import io.reactivex.rxjava3.core.Observable as o_2
import flow.logKnotEvents
import knot.ActionsBuilder
import knot.ChangeResult
import knot.ClassActionBinding
import knot.ClassEffectBinding
import knot.EventsBuilder
import knot.FeatureBuilder
import knot.StateBuilder
import de.halfbit.knot3.knot
import de.halfbit.knot3.KnotBuilder.ChangesBuilder
import knot.bindAction
import knot.bindEffect
import knot.initial
import knot.only
import knot.state
import knot.unexpected
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import logging.LogLevel
import logging.Logger
import payment.model.PaymentMethod
import strings.StringRes
import outcome.Result2
import text.UiText

fun createPaypalList(
    streamPaymentMethodsAction: Provider<Flow<LoadResult>>,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    removePaymentMethodAction: StringLauncher,
    sendSignal: Function1<MissingEmailState, Unit>,
) = createKnot(
    streamPaymentMethodsAction,
    getAddPaymentMethodScreenAction,
    removePaymentMethodAction,
    sendSignal,
)

/**
 * The argument order changes here: the remove action comes before the add-screen action, matching
 * the parameter order of setupKnot.
 */
private fun createKnot(
    streamPaymentMethodsAction: Provider<Flow<LoadResult>>,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    removePaymentMethodAction: StringLauncher,
    sendSignal: Function1<MissingEmailState, Unit>,
) = knot<PaymentMethodMapper, PaypalChange, RegistrationChange> {
    setupKnot(
        streamPaymentMethodsAction,
        removePaymentMethodAction,
        getAddPaymentMethodScreenAction,
        sendSignal,
    )
}

private fun FeatureBuilder<PaymentMethodMapper, PaypalChange, RegistrationChange>.setupKnot(
    streamPaymentMethodsAction: Provider<Flow<LoadResult>>,
    removePaymentMethodAction: StringLauncher,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    sendSignal: Function1<MissingEmailState, Unit>,
) {
    // Event logging is registered under the PaypalList tag before state, events, changes and
    // actions are set up.
    logKnotEvents("PaypalList")
    state { initState() }
    events { initEvents() }
    changes { bindChanges() }
    actions {
        bindActions(
            streamPaymentMethodsAction,
            removePaymentMethodAction,
            getAddPaymentMethodScreenAction,
            sendSignal,
        )
    }
}

private fun StateBuilder<PaymentMethodMapper>.initState() {
    initial(PaymentMethodMapper.Initial)
}

private fun EventsBuilder<PaypalChange>.initEvents() {
    source { justInitialEvent() }
}

/**
 * Emits Loading once on subscription, so loading starts as soon as the knot is observed; no other
 * event source is registered.
 */
private fun justInitialEvent(): o_2<PaypalChange> = o_2.just(PaypalChange.Loading)

private fun ChangesBuilder<PaymentMethodMapper, PaypalChange, RegistrationChange>.bindChanges() {
    reduce { change ->
        reduceChange(this, change)
    }
}

/**
 * Maps each state and change pair to the next state plus an optional action. A change that arrives
 * in a state not listed goes to unexpected, and only(...) sets a state without any action.
 */
private fun ChangesBuilder<PaymentMethodMapper, PaypalChange, RegistrationChange>.reduceChange(
    reducer: PaymentMethodMapper,
    change: PaypalChange,
): ChangeResult<PaymentMethodMapper, RegistrationChange> {
    return when (change) {
        PaypalChange.Loading -> {
            // Loading is only requested from the initial or the failed state.
            state(
                PaymentMethodMapper.Loading,
                RegistrationChange.FieldEdit.takeIf {
                    // From Loading or any Content state, the state still becomes Loading, but
                    // takeIf yields null, so no FieldEdit is sent and no new stream starts.
                    reducer == PaymentMethodMapper.Initial || reducer == PaymentMethodMapper.Idle
                },
            )
        }
        is PaypalChange.Loading.Failed -> only(PaymentMethodMapper.Idle)
        is PaypalChange.Loading.Loaded -> {
            // A fresh list replaces the items but keeps the current variant. While Removing,
            // previousItems is kept, so a later ShowError still restores the list from before the
            // removal. From any other state, a new Loaded is built.
            when (reducer) {
                is PaymentMethodMapper.Content.Loaded ->
                    only(reducer.withItems(change.value))
                is PaymentMethodMapper.Content.Removing ->
                    only(reducer.copy(items = change.value))
                else ->
                    only(PaymentMethodMapper.Content.Loaded(change.value))
            }
        }
        is PaypalChange.Remove -> {
            when (reducer) {
                is PaymentMethodMapper.Content.Loaded -> {
                    // The item is hidden while it is being removed.
                    val newList = reducer.items.filter { current -> current.id != change.id }
                    // Example: items [a, b, c] with Remove(b) give Removing([a, c], [a, b, c]) and
                    // a SubmitRequest carrying b.
                    state(
                        PaymentMethodMapper.Content.Removing(newList, reducer.items),
                        RegistrationChange.SubmitRequest(change.id),
                    )
                }
                else ->
                    unexpected(reducer, change)
            }
        }
        PaypalChange.Remove.Dismiss -> {
            // When the removal succeeds, the filtered list becomes Loaded, for example [a, c] in
            // the case above.
            when (reducer) {
                is PaymentMethodMapper.Content.Removing ->
                    only(PaymentMethodMapper.Content.Loaded(reducer.items))
                else ->
                    unexpected(reducer, change)
            }
        }
        is PaypalChange.Remove.ShowError -> {
            when (reducer) {
                // The removal failed, so the list from before the removal is shown again.
                is PaymentMethodMapper.Content.Removing ->
                    state(
                        PaymentMethodMapper.Content.Loaded(reducer.previousItems),
                        RegistrationChange.Select(change.message),
                    )
                else ->
                    unexpected(reducer, change)
            }
        }
        // Only Loaded accepts Focus, so a second Focus that arrives while the state is Focused
        // goes to unexpected.
        PaypalChange.Focus -> {
            when (reducer) {
                is PaymentMethodMapper.Content.Loaded ->
                    state(
                        PaymentMethodMapper.Content.Focused(reducer.items),
                        RegistrationChange.FocusChange,
                    )
                else ->
                    unexpected(reducer, change)
            }
        }
        is PaypalChange.Field -> {
            // Any Content variant returns to Loaded with the same items, and the value is passed
            // on as a FieldChange effect.
            when (reducer) {
                is PaymentMethodMapper.Content ->
                    state(
                        PaymentMethodMapper.Content.Loaded(reducer.items),
                        RegistrationChange.FieldChange(change.value),
                    )
                else ->
                    unexpected(reducer, change)
            }
        }
        is PaypalChange.Validation -> {
            // A null value only returns to Loaded; a message also emits Select, which forwards it
            // through sendSignal.
            when (reducer) {
                is PaymentMethodMapper.Content ->
                    state(
                        PaymentMethodMapper.Content.Loaded(reducer.items),
                        change.value?.let { RegistrationChange.Select(it) },
                    )
                else ->
                    unexpected(reducer, change)
            }
        }
    }
}

/**
 * Turns the removal outcome into the change that ends the Removing state. ApiOutcomes.Unknown gets
 * the common unknown-error text; every other failure uses its own getUiText.
 */
private fun toState(
    result: Result2<Unit, ApiOutcomes>,
): PaypalChange = when (result) {
    is Result2.ActionOutcomeSuccess -> PaypalChange.Remove.Dismiss
    is Result2.ActionOutcomeFailure -> when (result.value) {
        ApiOutcomes.Unknown -> PaypalChange.Remove.ShowError(UiText.CREATOR.fromResource(CommonStrings.unknownError))
        else -> PaypalChange.Remove.ShowError(result.value.getUiText())
    }
}

private fun ActionsBuilder<PaypalChange, RegistrationChange>.bindActions(
    streamPaymentMethodsAction: Provider<Flow<LoadResult>>,
    removePaymentMethodAction: StringLauncher,
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
    sendSignal: Function1<MissingEmailState, Unit>,
) {
    // FieldEdit is bridged from Rx to a Flow and back. Dispatchers.Unconfined runs collection on
    // whichever thread resumes it, with no dispatch hop.
    bindAction(
        ClassActionBinding(RegistrationChange.FieldEdit::class.java) { perform: o_2<RegistrationChange.FieldEdit> ->
            perform.asFlow()
                .streamPaymentMethods(streamPaymentMethodsAction)
                .asObservable(Dispatchers.Unconfined)
        },
    )
    // SubmitRequest stays in Rx. Each request starts its own removal, and results arrive in
    // completion order.
    bindAction(
        ClassActionBinding(RegistrationChange.SubmitRequest::class.java) { perform: o_2<RegistrationChange.SubmitRequest> ->
            perform.removePaymentMethod(removePaymentMethodAction)
        },
    )
    bindAction(
        ClassActionBinding(RegistrationChange.FocusChange::class.java) { perform: o_2<RegistrationChange.FocusChange> ->
            perform.asFlow()
                .performAddPaymentMethod(getAddPaymentMethodScreenAction)
                .asObservable(Dispatchers.Unconfined)
        },
    )
    // Effects only call sendSignal and feed nothing back into the reducer.
    bindEffect(
        ClassEffectBinding(RegistrationChange.Select::class.java) { changeEffect ->
            sendSelectSignal(sendSignal, changeEffect)
        },
    )
    bindEffect(
        ClassEffectBinding(RegistrationChange.FieldChange::class.java) {
            sendRemoveSignal(sendSignal, it)
        },
    )
}

private fun sendSelectSignal(sendSignal: Function1<MissingEmailState, Unit>, it: RegistrationChange.Select) {
    sendSignal(MissingEmailState.Selected(it.value))
}

private fun sendRemoveSignal(sendSignal: Function1<MissingEmailState, Unit>, it: RegistrationChange.FieldChange) {
    sendSignal(MissingEmailState.Removed(it.value))
}

private fun Flow<RegistrationChange.FieldEdit>.streamPaymentMethods(
    streamPaymentMethodsAction: Provider<Flow<LoadResult>>,
) = flatMapLatest {
    // flatMapLatest cancels the previous stream whenever a new FieldEdit arrives. Each emitted
    // value is cast to a list and non-PayPal entries are dropped, so a list without PayPal entries
    // gives an empty Loaded.
    streamPaymentMethodsAction
        .get()
        .asLoadResultFlow()
        .map { paymentMethods ->
            PaypalChange.Loading.Loaded(
                (paymentMethods as List<*>)
                    .filterIsInstance<PaymentMethod.PayPal>()
                    .map { paypal -> paypal.toPaymentMethod() },
            )
        }
        .catch<PaypalChange> { throwable ->
            if (Logger.isLoggable(LogLevel.ERROR)) {
                // Errors from the provider, the cast and the mapping all reach this catch; logging
                // happens only when the ERROR level is enabled.
                Logger.logError(this, "Exception while loading paypal.", throwable)
            }
            // After Failed this stream ends and the state becomes Idle. From Idle, a Loading
            // change would request FieldEdit again.
            emit(PaypalChange.Loading.Failed)
        }
}

/**
 * The payment method's label is used as the email of the model.
 */
private fun PaymentMethod.PayPal.toPaymentMethod() = PaymentMethodModel(
    id = id,
    email = label,
)

private fun Flow<RegistrationChange.FocusChange>.performAddPaymentMethod(
    getAddPaymentMethodScreenAction: GetAddPaymentMethodScreenAction,
) = map {
    // Failure yields the generic add-payment-method error as Validation; success passes its value
    // on as Field, which ends in a FieldChange effect.
    when (val result = getAddPaymentMethodScreenAction.invoke(GetAddPaymentMethodScreenAction.ActionScope.Paypal)) {
        is Result2.ActionOutcomeFailure ->
            PaypalChange.Validation(UiText.CREATOR.fromResource(StringRes.addPaymentMethodError))
        is Result2.ActionOutcomeSuccess ->
            PaypalChange.Field(result.value)
    }
}

/**
 * launch receives the id string. Its result is cast unchecked to Result2<Unit, ApiOutcomes> before
 * toState maps it.
 */
private fun o_2<RegistrationChange.SubmitRequest>.removePaymentMethod(
    removePaymentMethodAction: StringLauncher,
) = flatMapSingle { toRemove ->
    removePaymentMethodAction
        .launch(toRemove.value)
        .map { toState(it as Result2<Unit, ApiOutcomes>) }
}
