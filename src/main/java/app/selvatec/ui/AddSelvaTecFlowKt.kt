package app.selvatec.ui

import Eg.b_2
import cg.a_2
import cg.i_2
import cg.k_2
import cg.l_2
import cg.n_2
import cg.t_2
import cg.v_2
import cg.w_2
import flow.logKnotEvents
import kotlinx.coroutines.flow.Flow
import app.payment2.Clearable
import queue.Dispatcher

internal fun buildStore(
    signaler: b_2,
    urlQueue: Dispatcher,
    getSelvaTecUrlAction: payment.TimeProvider,
    refreshPaymentMethodsAction: Clearable
): k_2 = n_2.a { knot ->
    configureStore(refreshPaymentMethodsAction, signaler, urlQueue, getSelvaTecUrlAction, knot)
}

private fun configureStore(
    refreshPaymentMethodsAction: Clearable,
    signaler: b_2,
    urlQueue: Dispatcher,
    getSelvaTecUrlAction: payment.TimeProvider,
    knot: l_2
) {
    // The tag names this store in logged events. It matches the view model's name rather than this
    // file's.
    logKnotEvents(knot, "AddSelvaTecPaymentMethodViewModel")
    knot.e { resetState(it) }
    knot.c { bindChanges(it) }
    knot.a {
        bindActions(
            refreshPaymentMethodsAction,
            signaler,
            urlQueue,
            getSelvaTecUrlAction,
            it
        )
    }
}

/**
 * The store starts with no URL and progress 0. The reducer below only ever changes
 * progressPercent.
 */
private fun resetState(state: t_2) {
    state.c(SelvaTecState())
}

private fun bindActions(
    refreshPaymentMethodsAction: Clearable,
    signaler: b_2,
    urlQueue: Dispatcher,
    getSelvaTecUrlAction: payment.TimeProvider,
    actions: a_2
) {
    // Each side-effect change is routed by its class. Only SubmitRequest goes through
    // FlowPerformAdapter, so URL fetches are handled as a Flow.
    actions.b(w_2(RegistrationChange.FieldEdit::class.java) { refreshPaymentMethods(refreshPaymentMethodsAction, it) })
    actions.b(
        w_2(RegistrationChange.FieldChange::class.java) { forwardSignal(signaler, it) }
    )
    actions.b(
        w_2(RegistrationChange.FocusChange::class.java) { forwardUrl(urlQueue, it) }
    )
    actions.a(
        v_2(
            RegistrationChange.SubmitRequest::class.java,
            FlowPerformAdapter { performGetSelvaTecUrl(getSelvaTecUrlAction, it) }
        )
    )
}

/**
 * The edit's content is ignored. Any FieldEdit just clears the payment methods.
 */
private fun refreshPaymentMethods(
    refreshPaymentMethodsAction: Clearable,
    @Suppress("UNUSED_PARAMETER") paymentMethodEdit: RegistrationChange.FieldEdit
) {
    refreshPaymentMethodsAction.clear()
}

private fun forwardSignal(signaler: b_2, signalChange: RegistrationChange.FieldChange) {
    signaler.f(signalChange.error)
}

private fun forwardUrl(urlQueue: Dispatcher, urlEvent: RegistrationChange.FocusChange) {
    urlQueue.accept(urlEvent.url)
}

private fun performGetSelvaTecUrl(
    getSelvaTecUrlAction: payment.TimeProvider,
    requests: Flow<RegistrationChange.SubmitRequest>
): Flow<SelvaTecChange> = SelvaTecUrlFlow(requests, getSelvaTecUrlAction)

private fun bindChanges(changes: l_2.a_2) {
    changes.e { state, change ->
        reduceChange(changes, state, change)
    }
}

private fun reduceChange(
    changes: l_2.a_2,
    state: SelvaTecState,
    change: SelvaTecChange
): i_2 {
    // This when must cover every SelvaTecChange subclass. Adding a change without a branch here will
    // not compile.
    return when (change) {
        is SelvaTecChange.LoadSelvaTecUrl -> changes.a(state)
            .a(RegistrationChange.SubmitRequest(change.type))
        is SelvaTecChange.OpenSelvaTecUrl -> changes.a(state)
            .a(RegistrationChange.FocusChange(change.url))
        is SelvaTecChange.LoadingProgress -> changes.a(
            state.copy(
                progressPercent = change.progress
            )
        )
        is SelvaTecChange.BackPressed -> {
            // webViewCanGoBack true becomes Visible and false becomes Hidden. The view model
            // listens for each class separately.
            changes.d(
                state,
                RegistrationChange.FieldChange(if (change.webViewCanGoBack) PromoCodeErrorRes.Visible else PromoCodeErrorRes.Hidden)
            )
        }
        is SelvaTecChange.Error -> changes.a(state)
            .a(RegistrationChange.FieldChange(PromoCodeErrorRes.Message(change.message)))
        // Complete first sends FieldEdit to refresh payment methods, then signals None, which
        // awaitCompletion waits for.
        SelvaTecChange.Complete -> changes.d(
            state,
            RegistrationChange.FieldEdit
        ).a(RegistrationChange.FieldChange(PromoCodeErrorRes.None))
    }
}

/**
 * This when has no else branch, so every PaymentMethod subtype needs a SelvaTecType here.
 */
internal fun PaymentMethod.toSelvaTecType(): payment.TimeProvider.SelvaTecType = when (this) {
    is PaymentMethod.Card -> payment.TimeProvider.SelvaTecType.CARD
    is PaymentMethod.SepaDebit -> payment.TimeProvider.SelvaTecType.SEPA_DEBIT
}
