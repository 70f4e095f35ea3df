/*
 * Drives an add-SEPA form as a Knot state machine that loads saved data, collects field edits,
 * then runs prepare, confirm and save steps, tracking the step in the Ready state's scope. Loaded
 * data and service results come back as events. The reducer turns each event into a new state plus
 * an optional action. Actions either call the service or push a PurchaseOptions message onto the
 * shared relay for outside code. Scopes must advance in order Idle, Preparing, Confirming, Saving,
 * Saved, and any error returns a Ready form to Idle.
 */
package app.accountform

import app.accountform.AddSepaAction.ConfirmSepa
import app.accountform.AddSepaAction.PrepareSepa as PrepareSepaAction
import app.accountform.AddSepaAction.SaveSepa as SaveSepaAction
import app.accountform.AddSepaAction.ShowError as ShowErrorAction
import app.accountform.AddSepaEvent.EmailEntered
import app.accountform.AddSepaEvent.Error as ErrorShown
import app.accountform.AddSepaEvent.IbanEntered
import app.accountform.AddSepaEvent.Loaded as SepaLoaded
import app.accountform.AddSepaEvent.NameEntered
import app.accountform.AddSepaEvent.PrepareSepa
import app.accountform.AddSepaEvent.SaveSepa
import app.accountform.AuthFailed as SaveSepaFailed
import app.accountform.EmailRejected as SaveSepaRejected
import app.accountform.IbanRejected as SaveSepaInvalid
import app.accountform.OwnerNameRejected as SaveSepaUnavailable
import app.accountform.PaymentFailure as PrepareSepaFailure
import app.accountform.PaymentUnsupported as PrepareSepaSilentFailure
import com.jakewharton.rxrelay3.Relay
import common.R as CommonR
import de.halfbit.knot3.Effect
import de.halfbit.knot3.Knot
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.knot
import flow.logKnotEvents
import sepa.R as SepaR
import text.UiText

/**
 * The relay is the only way this knot talks outward: confirmation requests and error messages are
 * accepted onto it, while service calls go through the actions component.
 */
fun feature(actions: AppComponent, signal: Relay<PurchaseOptions>): Knot<RideBookingItemFormatter, AddSepaEvent> =
    knot<RideBookingItemFormatter, AddSepaEvent, AddSepaAction> {
        logKnotEvents("AddSepa")
        state {
            // The form starts Empty until the loaded data arrives as an event.
            initial = RideBookingItemFormatter.Empty
        }
        events {
            // A successful load becomes Loaded; a failed load becomes Error with the generic
            // message, which the reducer turns into Loading rather than a Ready form.
            source {
                actions
                    .loadSepa()
                    .map { result ->
                        when (result) {
                            is FormResult.Success -> SepaLoaded(result)
                            FormResult.Failure -> ErrorShown(
                                UiText.fromResource(CommonR.string.generic_error)
                            )
                        }
                    }
            }
        }
        changes {
            reduce { change -> reduce(this, change) }
        }
        actions {
            perform<PrepareSepaAction> {
                // switchMapSingle disposes a still-pending prepare call when a newer
                // PrepareSepaAction arrives, so only the latest request's result becomes an event.
                switchMapSingle {
                    actions.prepareSepa(it.name, it.email, it.iban).map { result ->
                        when (result) {
                            is PaymentResult.Success -> PrepareSepa.PrepareSuccess(result)
                            PrepareSepaFailure -> ErrorShown(
                                UiText.fromResource(CommonR.string.generic_error)
                            )
                            // This failure is silent: the Error event carries a null message, so
                            // the reducer only resets the scope to Idle and sends nothing to the
                            // relay.
                            PrepareSepaSilentFailure -> ErrorShown(null)
                        }
                    }
                }
            }
            perform<SaveSepaAction> {
                switchMapSingle {
                    // Confirmed becomes SaveSuccess; each other result maps to its own error text,
                    // so a new result type needs a branch here.
                    actions.saveSepa(it.requestCode, it.data).map { result ->
                        when (result) {
                            AuthResult.Confirmed -> SaveSepa.SaveSuccess
                            SaveSepaRejected -> ErrorShown(
                                UiText.fromResource(SepaR.string.sepa_error_rejected)
                            )
                            SaveSepaInvalid -> ErrorShown(
                                UiText.fromResource(SepaR.string.sepa_error_invalid)
                            )
                            SaveSepaUnavailable -> ErrorShown(
                                UiText.fromResource(SepaR.string.sepa_error_unavailable)
                            )
                            SaveSepaFailed -> ErrorShown(
                                UiText.fromResource(CommonR.string.generic_error)
                            )
                        }
                    }
                }
            }
            // watch produces no event. The Submit message carries a block that calls confirmSepa
            // with the params. A SaveSepa event must then arrive while the form is still
            // Confirming, or the save is dropped.
            watch<ConfirmSepa> {
                signal.accept(PurchaseOptions.Submit { actions.confirmSepa(this, it.params) })
            }
            // Sends only non-null messages, because the reducer adds this action only when the
            // Error event has a message.
            watch<ShowErrorAction> {
                signal.accept(PurchaseOptions.ShowError(it.message))
            }
        }
    }

/**
 * Any scope except Idle and Saved counts as pending, e.g. Preparing, Confirming and Saving all
 * return true.
 */
fun isPending(s: ActionScope): Boolean =
    when (s) {
        ActionScope.Idle, ActionScope.Saved -> false
        else -> true
    }

/**
 * Reducer for every event. Events that need a Ready form in a given step go through guardState,
 * which keeps a form in another step unchanged and reports any other state as unexpected.
 */
private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.reduce(
    state: RideBookingItemFormatter,
    change: AddSepaEvent,
): Effect<RideBookingItemFormatter, AddSepaAction> =
    when (change) {
        is SepaLoaded -> when (state) {
            is RideBookingItemFormatter.Ready -> state.unexpected(change)
            // Loaded is accepted from Empty or Loading, including after a load error, but a second
            // Loaded on a Ready form is reported as unexpected.
            RideBookingItemFormatter.Empty, RideBookingItemFormatter.Loading -> RideBookingItemFormatter.Ready(
                change.result.company,
                change.result.email,
                change.result.name
            ).only
        }
        is NameEntered -> guardState(state, change, ActionScope.Idle) {
            // Field edits apply only while Idle; typing during a running step leaves the form
            // unchanged.
            onFirstFieldChanged(
                change,
                it
            )
        }
        is EmailEntered -> guardState(state, change, ActionScope.Idle) {
            onSecondFieldChanged(
                change,
                it
            )
        }
        is IbanEntered -> guardState(state, change, ActionScope.Idle) {
            onThirdFieldChanged(
                change,
                it
            )
        }
        // A prepare request before the form is Ready, or while a step runs, leaves the state as it
        // is instead of reporting it as unexpected.
        PrepareSepa -> changeWhenReady(state, ActionScope.Idle) { startPreparing(it) }
        is PrepareSepa.PrepareSuccess -> guardState(state, change, ActionScope.Preparing) {
            // Only a form still in Preparing advances, so a late success after the scope has
            // changed is ignored.
            onConfirmed(
                change,
                it
            )
        }
        is SaveSepa -> guardState(state, change, ActionScope.Confirming) {
            // Saving starts only from Confirming, the scope set when the confirm request was sent.
            startSaving(
                change,
                it
            )
        }
        // Marks the form Saved; further edits or prepare requests are then ignored because they
        // require Idle.
        SaveSepa.SaveSuccess -> guardState(state, change, ActionScope.Saving) { onSaved(it) }
        is ErrorShown -> when (state) {
            is RideBookingItemFormatter.Ready ->
                state.copy(scope = ActionScope.Idle) + change.message?.let { ShowErrorAction(it) }
            // An error before the form is Ready moves to Loading, which still lets a later Loaded
            // build the form.
            RideBookingItemFormatter.Empty, RideBookingItemFormatter.Loading ->
                RideBookingItemFormatter.Loading.only
        }
    }

/**
 * Moves to Confirming and emits ConfirmSepa, which hands the prepared params to outside code
 * through the relay.
 */
private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.onConfirmed(
    change: PrepareSepa.PrepareSuccess,
    current: RideBookingItemFormatter.Ready
): Effect<RideBookingItemFormatter, AddSepaAction> =
    current.copy(scope = ActionScope.Confirming) + ConfirmSepa(change.result.params)

/**
 * Passes the request code and data from the event straight into the save action.
 */
private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.startSaving(
    change: SaveSepa,
    current: RideBookingItemFormatter.Ready
): Effect<RideBookingItemFormatter, AddSepaAction> =
    current.copy(scope = ActionScope.Saving) + SaveSepaAction(change.requestCode, change.data)

/**
 * Saved has no action attached; isPending reports false for it.
 */
private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.onSaved(
    current: RideBookingItemFormatter.Ready
): Effect<RideBookingItemFormatter, AddSepaAction> =
    current.copy(scope = ActionScope.Saved).only

/**
 * Replaces the name exactly as typed; trimming happens only when the prepare request is built.
 */
private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.onFirstFieldChanged(
    change: NameEntered,
    current: RideBookingItemFormatter.Ready
): Effect<RideBookingItemFormatter, AddSepaAction> =
    current.copy(name = change.name).only

private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.onSecondFieldChanged(
    change: EmailEntered,
    current: RideBookingItemFormatter.Ready
): Effect<RideBookingItemFormatter, AddSepaAction> =
    current.copy(email = change.email).only

private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.onThirdFieldChanged(
    change: IbanEntered,
    current: RideBookingItemFormatter.Ready
): Effect<RideBookingItemFormatter, AddSepaAction> =
    current.copy(iban = change.iban).only

/**
 * Values are trimmed only for the request, so the state keeps what was typed, e.g. " Ann " stays
 * in the form while "Ann" is sent.
 */
private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.startPreparing(
    current: RideBookingItemFormatter.Ready
): Effect<RideBookingItemFormatter, AddSepaAction> =
    current.copy(scope = ActionScope.Preparing) + PrepareSepaAction(
        current.name.trim(),
        current.email.trim(),
        current.iban.trim(),
    )

// Runs the block on a Ready state in [scope]; a Ready state in another scope is kept unchanged, and
// any other state treats the change as unexpected.
private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.guardState(
    state: RideBookingItemFormatter,
    change: AddSepaEvent,
    scope: ActionScope,
    runEntered: (RideBookingItemFormatter.Ready) -> Effect<RideBookingItemFormatter, AddSepaAction>
): Effect<RideBookingItemFormatter, AddSepaAction> = when (state) {
    is RideBookingItemFormatter.Ready -> if (state.scope == scope) runEntered(state) else state.only
    else -> state.unexpected(change)
}

// Runs the block on a Ready state in [scope]; any other state is kept unchanged.
private fun KnotBuilder.ChangesBuilder<RideBookingItemFormatter, AddSepaEvent, AddSepaAction>.changeWhenReady(
    state: RideBookingItemFormatter,
    scope: ActionScope,
    runEntered: (RideBookingItemFormatter.Ready) -> Effect<RideBookingItemFormatter, AddSepaAction>
): Effect<RideBookingItemFormatter, AddSepaAction> = when (state) {
    is RideBookingItemFormatter.Ready -> if (state.scope == scope) runEntered(state) else state.only
    else -> state.only
}
