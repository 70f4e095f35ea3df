/*
 * Builds a Knot store that lists SEPA entries, deletes them and opens the add-payment-method
 * screen. The state starts as Loading, and one LoadSepa change is emitted at start; the reducer
 * turns each SepaAction change into a new SepaState plus an optional RegistrationChange action.
 * Actions are routed by type: FieldEdit loads the list, SubmitRequest runs the delete and
 * FocusChange resolves the add-payment destination, and each of these feeds its outcome back as a
 * new SepaAction. FieldChange and Details actions are only watched and are forwarded to uiEvents
 * as formatter items.
 */
package app.sepa

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow as g_2
import kotlinx.coroutines.flow.FlowCollector as h_2
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import api.ApiOutcomes
import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import io.reactivex.rxjava3.core.Observable as o_2
import flow.logKnotEvents
import io.reactivex.rxjava3.functions.Consumer as e_2
import outcome.Result2 as Outcome
import app.payment2.GetAddPaymentMethodScreenAction
import strings.StringRes
import text.UiText

/**
 * Wires each RegistrationChange action type to its handler; perform handlers return SepaAction
 * changes that go back into the reducer, while watch handlers only push an item to uiEvents and
 * produce no change.
 */
private fun bindActions(
    actions: SepaActions,
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
    uiEvents: e_2<Any>,
    binder: ActionsBuilder<SepaAction, RegistrationChange>,
) {
    binder.perform(
        RegistrationChange.FieldEdit::class.java, { upstream: o_2<RegistrationChange.FieldEdit> ->
            upstream.performLoad(actions)
        },
    )
    binder.perform(
        RegistrationChange.SubmitRequest::class.java, { upstream: o_2<RegistrationChange.SubmitRequest> ->
            upstream.performAdd(actions)
        },
    )
    // The Rx stream is bridged to a Flow and back so that the suspending execute call can run
    // inside it; Dispatchers.Unconfined adds no dispatcher of its own for the returned Observable.
    binder.perform(
        RegistrationChange.FocusChange::class.java, { upstream: o_2<RegistrationChange.FocusChange> ->
            upstream
                .asFlow()
                .wrapAddPaymentFlow(createPaymentScreenAction)
                .asObservable(Dispatchers.Unconfined)
        },
    )
    binder.watch(
        RegistrationChange.FieldChange::class.java, { change: RegistrationChange.FieldChange ->
            uiEvents.accept(RideBookingItemFormatter.FieldItem(id = change.id))
        },
    )
    binder.watch(
        RegistrationChange.Details::class.java, { change: RegistrationChange.Details ->
            uiEvents.accept(RideBookingItemFormatter.DetailsItem(details = change.details))
        },
    )
}

private fun o_2<RegistrationChange.FieldEdit>.performLoad(actions: SepaActions): o_2<SepaAction> {
    // flatMap does not cancel earlier loads, so each FieldEdit starts its own loadSepas call and
    // every result reaches the reducer.
    return flatMap { actions.loadSepas().map { result -> result.toLoadResult() } }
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
    // Each SubmitRequest calls deleteSepa with the entry's id; flatMapSingle lets requests run
    // concurrently, and each Single's outcome becomes DeleteSuccess or DeleteFailure.
    return flatMapSingle { action -> actions.deleteSepa(action.sepa.id).map { result -> result.toAddResult(action) } }
}

/**
 * The sepa from the failed request is carried into DeleteFailure together with the cause of the
 * error.
 */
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
        // Each incoming FocusChange triggers one execute call with the Sepa scope, and its result
        // is emitted before the next FocusChange is collected, so requests are handled one at a
        // time.
        override suspend fun collect(collector: h_2<SepaAction>) {
            this@wrapAddPaymentFlow.collect(
                object : h_2<RegistrationChange.FocusChange> {
                    override suspend fun emit(effect: RegistrationChange.FocusChange) {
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
                        collector.emit(action)
                    }
                },
            )
        }
    }

private fun KnotBuilder.ChangesBuilder<SepaState, SepaAction, RegistrationChange>.handleChanges() {
    reduce { change -> reduceChange(this, change) }
}

@Suppress("LongMethod", "NestedBlockDepth")
private fun KnotBuilder.ChangesBuilder<SepaState, SepaAction, RegistrationChange>.reduceChange(
    reduce: SepaState,
    change: SepaAction,
): Effect<SepaState, RegistrationChange> =
    when (change) {
        SepaAction.LoadSepa -> {
            SepaState.Loading +
                RegistrationChange.FieldEdit
        }
        SepaAction.LoadSepa.LoadFailure -> SepaState.Failed.only
        is SepaAction.LoadSepa.LoadSuccess -> {
            // A reload keeps the other fields of an existing Ready state, such as the current
            // operation, and replaces only userId, supportEmail and sepas.
            if (reduce is SepaState.Ready) {
                reduce.copy(
                        userId = change.value.userId,
                        supportEmail = change.value.supportEmail,
                        sepas = change.value.sepas,
                    ).only
            } else {
                SepaState.Ready(
                        userId = change.value.userId,
                        supportEmail = change.value.supportEmail,
                        sepas = change.value.sepas,
                    ).only
            }
        }
        is SepaAction.DeleteSepa -> {
            // The entry is removed before the server call, and the previous list is kept in
            // PromoCodeType so that a failure can restore it; for example, with sepas [A, B],
            // deleting B gives sepas [A] and PromoCodeType([A, B]), and the SubmitRequest action
            // then performs the delete.
            if (reduce is SepaState.Ready) {
                reduce.copy(
                        sepas = reduce.sepas.filter { sepa ->
                            sepa.id != change.sepa.id
                        },
                        operation = ErrorEvent.PromoCodeType(
                            reduce.sepas,
                        ),
                    ) +
                    RegistrationChange.SubmitRequest(sepa = change.sepa)
            } else {
                reduce.unexpected(change)
            }
        }
        SepaAction.DeleteSepa.DeleteSuccess -> {
            if (reduce is SepaState.Ready) {
                reduce.copy(operation = ErrorEvent.NoOperation).only
            } else {
                reduce.unexpected(change)
            }
        }
        is SepaAction.DeleteSepa.DeleteFailure -> {
            // The saved list is restored only when a PromoCodeType snapshot exists, so in the
            // example above the list returns to [A, B]; a Details action is added only when error
            // is non-null.
            if (reduce is SepaState.Ready && reduce.operation is ErrorEvent.PromoCodeType) {
                reduce.copy(
                        sepas = reduce.operation.sepas,
                        operation = ErrorEvent.NoOperation,
                    ) +
                    change.error?.let { r -> RegistrationChange.Details(details = r) }
            } else {
                reduce.unexpected(change)
            }
        }
        // This change is valid only while the add-payment request is Pending, a state that the
        // OpenSepaScreen branch sets.
        SepaAction.OpenSepaScreen.OpenSepaScreenError -> {
            if (reduce is SepaState.Ready && reduce.operation is ErrorEvent.Pending) {
                // The pending operation is cleared and the error text is emitted.
                reduce.copy(
                        operation = ErrorEvent.NoOperation,
                    ) +
                    RegistrationChange.Details(
                        details = UiText.CREATOR.fromResource(
                            StringRes.OPEN_ADD_PAYMENT_METHOD_ERROR,
                        ),
                    )
            } else {
                reduce.unexpected(change)
            }
        }
        is SepaAction.OpenSepaScreen.OpenSepaScreenDestination -> {
            // The resolved destination leaves the store as a FieldChange action, which the watch
            // in bindActions turns into a FieldItem for the UI.
            if (reduce is SepaState.Ready && reduce.operation is ErrorEvent.Pending) {
                reduce.copy(
                        operation = ErrorEvent.NoOperation,
                    ) +
                    RegistrationChange.FieldChange(
                        id = change.destination,
                    )
            } else {
                reduce.unexpected(change)
            }
        }
        SepaAction.OpenSepaScreen -> {
            // Pending guards against repeated requests: a second OpenSepaScreen while one is in
            // flight, or any OpenSepaScreen before the list is Ready, leaves the state unchanged
            // and starts no FocusChange.
            if (reduce is SepaState.Ready && reduce.operation !is ErrorEvent.Pending) {
                reduce.copy(
                        operation = ErrorEvent.Pending,
                    ) +
                    RegistrationChange.FocusChange
            } else {
                reduce.only
            }
        }
    }

internal fun create(
    actions: SepaActions,
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
    uiEvents: e_2<Any>,
) =
    createStore(actions, createPaymentScreenAction, uiEvents)

private fun createStore(
    actions: SepaActions,
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
    uiEvents: e_2<Any>,
) = knot<SepaState, SepaAction, RegistrationChange> {
    configureKnot(actions, createPaymentScreenAction, uiEvents, this)
}

private fun configureKnot(
    actions: SepaActions,
    createPaymentScreenAction: GetAddPaymentMethodScreenAction,
    uiEvents: e_2<Any>,
    knot: KnotBuilder<SepaState, SepaAction, RegistrationChange>,
) {
    knot.logKnotEvents(tag = "SepaList")
    knot.state { setInitialState() }
    knot.events { setInitialEvents() }
    knot.changes { handleChanges() }
    knot.actions {
        bindActions(
            actions = actions,
            createPaymentScreenAction = createPaymentScreenAction,
            uiEvents = uiEvents,
            binder = this,
        )
    }
}

private fun StateBuilder<SepaState>.setInitialState() {
    initial = SepaState.Loading
}

private fun EventsBuilder<SepaAction>.setInitialEvents() {
    source { initialEvent() }
}

/**
 * This single LoadSepa change, emitted once at startup, makes the reducer dispatch FieldEdit and
 * start the first load.
 */
private fun initialEvent(): o_2<SepaAction> {
    return o_2.just(SepaAction.LoadSepa)
}
