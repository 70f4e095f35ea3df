/*
 * Wires the Knot store behind the SelvaTec payment screen, whose state holds a URL and a progress
 * value. SelvaTecChange inputs are reduced into RegistrationChange actions, and watchers turn
 * those actions into calls on the injected dependencies. A LoadSelvaTecUrl change becomes a
 * SubmitRequest, which perform hands to SelvaTecUrlFlow. The OpenSelvaTecUrl or Error it returns
 * re-enters the reducer and ends as a FocusChange for urlQueue or a FieldChange for signaler. Only
 * LoadingProgress alters the state; every other change keeps it and emits actions.
 */
package app.selvatec.ui

import signal.ErrorHandler as b_2
import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.ChangesBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.Knot
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import flow.logKnotEvents
import kotlinx.coroutines.flow.Flow
import app.payment2.Clearable
import queue.Dispatcher

/**
 * RegistrationChange is the action type here, and signaler and urlQueue receive the watched
 * actions, so callers read most results from them rather than from the state.
 */
internal fun buildStore(
    signaler: b_2,
    urlQueue: Dispatcher,
    getSelvaTecUrlAction: payment.TimeProvider,
    refreshPaymentMethodsAction: Clearable
): Knot<SelvaTecState, SelvaTecChange> = knot<SelvaTecState, SelvaTecChange, RegistrationChange> {
    configureStore(refreshPaymentMethodsAction, signaler, urlQueue, getSelvaTecUrlAction, this)
}

private fun configureStore(
    refreshPaymentMethodsAction: Clearable,
    signaler: b_2,
    urlQueue: Dispatcher,
    getSelvaTecUrlAction: payment.TimeProvider,
    knot: KnotBuilder<SelvaTecState, SelvaTecChange, RegistrationChange>
) {
    logKnotEvents(knot, "AddSelvaTecPaymentMethodViewModel")
    // Starts with no URL and progress 0, so incompleteProgress reports true until a
    // LoadingProgress of 100 or more arrives.
    knot.state { resetState(this) }
    knot.changes { bindChanges(this) }
    knot.actions {
        bindActions(
            refreshPaymentMethodsAction,
            signaler,
            urlQueue,
            getSelvaTecUrlAction,
            this
        )
    }
}

private fun resetState(state: StateBuilder<SelvaTecState>) {
    state.initial = SelvaTecState()
}

private fun bindActions(
    refreshPaymentMethodsAction: Clearable,
    signaler: b_2,
    urlQueue: Dispatcher,
    getSelvaTecUrlAction: payment.TimeProvider,
    actions: ActionsBuilder<SelvaTecChange, RegistrationChange>
) {
    // FieldEdit comes only from the Complete branch, so the clear runs once per Complete; the
    // edit's payload is ignored.
    actions.watch<RegistrationChange.FieldEdit> { refreshPaymentMethods(refreshPaymentMethodsAction, it) }
    // FieldChange is produced by BackPressed, Error and Complete; its error value goes to
    // signaler, which the view model splits by PromoCodeErrorRes type.
    actions.watch<RegistrationChange.FieldChange>(
        { forwardSignal(signaler, it) }
    )
    actions.watch<RegistrationChange.FocusChange>(
        { forwardUrl(urlQueue, it) }
    )
    // Each SubmitRequest passes through SelvaTecUrlFlow, and the OpenSelvaTecUrl or Error changes
    // it produces go back into the reducer below.
    actions.perform(
            RegistrationChange.SubmitRequest::class.java,
            FlowPerformAdapter { performGetSelvaTecUrl(getSelvaTecUrlAction, it) }
    )
}

private fun refreshPaymentMethods(
    refreshPaymentMethodsAction: Clearable,
    @Suppress("UNUSED_PARAMETER") paymentMethodEdit: RegistrationChange.FieldEdit
) {
    refreshPaymentMethodsAction.clear()
}

private fun forwardSignal(signaler: b_2, signalChange: RegistrationChange.FieldChange) {
    signaler.accept(signalChange.error)
}

private fun forwardUrl(urlQueue: Dispatcher, urlEvent: RegistrationChange.FocusChange) {
    urlQueue.accept(urlEvent.url)
}

private fun performGetSelvaTecUrl(
    getSelvaTecUrlAction: payment.TimeProvider,
    requests: Flow<RegistrationChange.SubmitRequest>
): Flow<SelvaTecChange> = SelvaTecUrlFlow(requests, getSelvaTecUrlAction)

private fun bindChanges(changes: ChangesBuilder<SelvaTecState, SelvaTecChange, RegistrationChange>) {
    changes.reduce { change ->
        reduceChange(changes, this, change)
    }
}

private fun reduceChange(
    changes: ChangesBuilder<SelvaTecState, SelvaTecChange, RegistrationChange>,
    state: SelvaTecState,
    change: SelvaTecChange
): Effect<SelvaTecState, RegistrationChange> = with(changes) {
    // This when must cover every SelvaTecChange subclass. Adding a change without a branch here will
    // not compile.
    when (change) {
        is SelvaTecChange.LoadSelvaTecUrl -> state.only
            .plus(RegistrationChange.SubmitRequest(change.type))
        is SelvaTecChange.OpenSelvaTecUrl -> state.only
            .plus(RegistrationChange.FocusChange(change.url))
        is SelvaTecChange.LoadingProgress -> state.copy(
                progressPercent = change.progress
        ).only
        is SelvaTecChange.BackPressed -> {
            // The state is kept; BackPressed(webViewCanGoBack = true) emits FieldChange(Visible)
            // and false emits FieldChange(Hidden).
            state.plus(
                RegistrationChange.FieldChange(if (change.webViewCanGoBack) PromoCodeErrorRes.Visible else PromoCodeErrorRes.Hidden)
            )
        }
        is SelvaTecChange.Error -> state.only
            .plus(RegistrationChange.FieldChange(PromoCodeErrorRes.Message(change.message)))
        // Lists two actions: FieldEdit first, which triggers the clear, then FieldChange(None),
        // which awaitCompletion waits for.
        SelvaTecChange.Complete -> state.plus(
            RegistrationChange.FieldEdit
        ).plus(RegistrationChange.FieldChange(PromoCodeErrorRes.None))
    }
}

/**
 * This when has no else branch, so every PaymentMethod subtype needs a SelvaTecType here.
 */
internal fun PaymentMethod.toSelvaTecType(): payment.TimeProvider.SelvaTecType = when (this) {
    is PaymentMethod.Card -> payment.TimeProvider.SelvaTecType.CARD
    is PaymentMethod.SepaDebit -> payment.TimeProvider.SelvaTecType.SEPA_DEBIT
}
