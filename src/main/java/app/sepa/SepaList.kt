package app.sepa

import Ng.a0_2
import Qg.g_2
import Qg.h_2
import Vg.b
import Vg.d
import api.ApiOutcomes
import cg.a_2
import cg.i_2
import cg.j_2
import cg.l_2
import cg.n_2
import cg.t_2
import cg.v_2
import cg.w_2
import dg.o_2
import flow.logKnotEvents
import ig.e_2
import outcome.Outcome
import app.payment2.GetAddPaymentMethodScreenAction
import strings.StringRes
import text.UiText

/**
 * FieldEdit, SubmitRequest and FocusChange start work that yields actions. FieldChange and Details
 * are only forwarded to uiEvents as items.
 */
private fun bindActions(
    actions: SepaActions,
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
    uiEvents: e_2<Any>,
    binder: a_2,
) {
    binder.a(
        v_2(RegistrationChange.FieldEdit::class.java) { upstream: o_2<RegistrationChange.FieldEdit> ->
            upstream.performLoad(actions)
        },
    )
    binder.a(
        v_2(RegistrationChange.SubmitRequest::class.java) { upstream: o_2<RegistrationChange.SubmitRequest> ->
            upstream.performAdd(actions)
        },
    )
    binder.a(
        v_2(RegistrationChange.FocusChange::class.java) { upstream: o_2<RegistrationChange.FocusChange> ->
            upstream
                .b()
                .wrapAddPaymentFlow(createPaymentScreenAction)
                .d(a0_2.d())
        },
    )
    binder.b(
        w_2(RegistrationChange.FieldChange::class.java) { change: RegistrationChange.FieldChange ->
            uiEvents.accept(RideBookingItemFormatter.FieldItem(id = change.id))
        },
    )
    binder.b(
        w_2(RegistrationChange.Details::class.java) { change: RegistrationChange.Details ->
            uiEvents.accept(RideBookingItemFormatter.DetailsItem(details = change.details))
        },
    )
}

private fun o_2<RegistrationChange.FieldEdit>.performLoad(actions: SepaActions): o_2<SepaAction> {
    return I { actions.loadSepas().U { result -> result.toLoadResult() } }
}

private fun SepaResult.toLoadResult(): SepaAction {
    return when (this) {
        is SepaResult.SuccessResult ->
            SepaAction.LoadSepa.LoadSuccess(
                value = this,
            )
        SepaResult.ErrorResult -> SepaAction.LoadSepa.LoadFailure
    }
}

private fun o_2<RegistrationChange.SubmitRequest>.performAdd(actions: SepaActions): o_2<SepaAction> {
    // Each submit request deletes the sepa with its id, and a failure carries the request's sepa
    // along.
    return O { action -> actions.deleteSepa(action.sepa.id).u { result -> result.toAddResult(action) } }
}

private fun Outcome<Unit, ApiOutcomes>.toAddResult(action: RegistrationChange.SubmitRequest): SepaAction {
    return when (this) {
        is Outcome.Success -> SepaAction.DeleteSepa.DeleteSuccess
        is Outcome.Failure -> SepaAction.DeleteSepa.DeleteFailure(error = error.cause, action.sepa)
    }
}

// Resolves the add-payment-method destination for every request and emits the outcome downstream.
private fun g_2<RegistrationChange.FocusChange>.wrapAddPaymentFlow(
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
): g_2<SepaAction> =
    object : g_2<SepaAction> {
        override suspend fun a(collector: h_2<SepaAction>) {
            // Every upstream FocusChange runs one execute call with the Sepa scope and forwards
            // exactly one action for its outcome.
            this@wrapAddPaymentFlow.a(
                object : h_2<RegistrationChange.FocusChange> {
                    override suspend fun d(effect: RegistrationChange.FocusChange) {
                        val action = when (
                            val result = createPaymentScreenAction.execute(
                                scope = GetAddPaymentMethodScreenAction.Scope.Sepa,
                            )
                        ) {
                            is Outcome.Success ->
                                SepaAction.OpenSepaScreen.OpenSepaScreenDestination(
                                    destination = result.value,
                                )
                            is Outcome.Failure -> SepaAction.OpenSepaScreen.OpenSepaScreenError
                        }
                        collector.d(action)
                    }
                },
            )
        }
    }

private fun l_2.a_2.handleChanges() {
    e { change -> reduceChange(this, change) }
}

@Suppress("LongMethod", "NestedBlockDepth")
private fun l_2.a_2.reduceChange(
    reduce: SepaState,
    change: SepaAction,
): i_2 =
    when (change) {
        // Showing loading and emitting FieldEdit together makes bindActions call loadSepas.
        SepaAction.LoadSepa -> {
            d(
                SepaState.LoadingState,
                RegistrationChange.FieldEdit,
            )
        }
        SepaAction.LoadSepa.LoadFailure -> a(SepaState.FailedState)
        is SepaAction.LoadSepa.LoadSuccess -> {
            // An existing ready state keeps its other fields, such as operation, and only the
            // loaded data is replaced.
            if (reduce is SepaState.ReadyState) {
                a(
                    reduce.copy(
                        userId = change.value.userId,
                        supportEmail = change.value.supportEmail,
                        sepas = change.value.sepas,
                    ),
                )
            } else {
                a(
                    SepaState.ReadyState(
                        userId = change.value.userId,
                        supportEmail = change.value.supportEmail,
                        sepas = change.value.sepas,
                    ),
                )
            }
        }
        is SepaAction.DeleteSepa -> {
            // The sepa is dropped from the list at once. The full previous list is kept in the
            // operation so a failed delete can put it back.
            if (reduce is SepaState.ReadyState) {
                d(
                    reduce.copy(
                        sepas = reduce.sepas.filter { sepa ->
                            sepa.id != change.sepa.id
                        },
                        operation = ErrorEvent.PromoCodeType(
                            reduce.sepas,
                        ),
                    ),
                    RegistrationChange.SubmitRequest(sepa = change.sepa),
                )
            } else {
                f(reduce, change)
            }
        }
        SepaAction.DeleteSepa.DeleteSuccess -> {
            if (reduce is SepaState.ReadyState) {
                a(reduce.copy(operation = ErrorEvent.Idle))
            } else {
                f(reduce, change)
            }
        }
        is SepaAction.DeleteSepa.DeleteFailure -> {
            // Restores the list saved when the delete began. When error is null, no Details
            // message is emitted.
            if (reduce is SepaState.ReadyState && reduce.operation is ErrorEvent.PromoCodeType) {
                d(
                    reduce.copy(
                        sepas = reduce.operation.sepas,
                        operation = ErrorEvent.Idle,
                    ),
                    change.error?.let { r -> RegistrationChange.Details(details = r) },
                )
            } else {
                f(reduce, change)
            }
        }
        SepaAction.OpenSepaScreen.OpenSepaScreenError -> {
            // This only applies while an open request is pending. Otherwise the change goes to f
            // as it is.
            if (reduce is SepaState.ReadyState && reduce.operation is ErrorEvent.Pending) {
                // State is left as it is and only the error text is emitted.
                d(
                    reduce,
                    RegistrationChange.Details(
                        details = UiText.CREATOR.fromResource(
                            StringRes.OPEN_ADD_PAYMENT_METHOD_ERROR,
                        ),
                    ),
                )
            } else {
                f(reduce, change)
            }
        }
        is SepaAction.OpenSepaScreen.OpenSepaScreenDestination -> {
            // A destination clears the pending operation and hands the destination id to the UI
            // through FieldChange.
            if (reduce is SepaState.ReadyState && reduce.operation is ErrorEvent.Pending) {
                d(
                    reduce.copy(
                        operation = ErrorEvent.Idle,
                    ),
                    RegistrationChange.FieldChange(
                        id = change.destination,
                    ),
                )
            } else {
                f(reduce, change)
            }
        }
        SepaAction.OpenSepaScreen -> {
            // A second open request while one is pending returns the state unchanged and starts no
            // new lookup.
            if (reduce is SepaState.ReadyState && reduce.operation !is ErrorEvent.Pending) {
                d(
                    reduce.copy(
                        operation = ErrorEvent.Pending,
                    ),
                    RegistrationChange.FocusChange,
                )
            } else {
                a(reduce)
            }
        }
    }

fun create(
    actions: SepaActions,
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
    uiEvents: e_2<Any>,
) =
    createStore(actions, createPaymentScreenAction, uiEvents)

private fun createStore(
    actions: SepaActions,
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
    uiEvents: e_2<Any>,
) = n_2.a<SepaAction, SepaState, RegistrationChange> {
    configureKnot(actions, createPaymentScreenAction, uiEvents, this)
}

private fun configureKnot(
    actions: SepaActions,
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
    uiEvents: e_2<Any>,
    knot: l_2,
) {
    // The store starts in LoadingState with LoadSepa as its first event, which triggers the
    // initial load through FieldEdit.
    knot.logKnotEvents(tag = "SepaList")
    knot.e { setInitialState() }
    knot.d { setInitialEvents() }
    knot.c { handleChanges() }
    knot.a {
        bindActions(
            actions = actions,
            createPaymentScreenAction = createPaymentScreenAction,
            uiEvents = uiEvents,
            binder = this,
        )
    }
}

private fun t_2.setInitialState() {
    c(SepaState.LoadingState)
}

private fun j_2.setInitialEvents() {
    b { initialEvent() }
}

/**
 * A single LoadSepa action, emitted once when the store starts.
 */
private fun initialEvent(): o_2<SepaAction> {
    return o_2.T(SepaAction.LoadSepa)
}
