/*
 * Toggles a receipt flag on a loaded registration form through an optimistic request. A Checked
 * change stores a pending edit and emits a FieldEdit action. The Rx action stream is bridged to a
 * coroutine Flow, where ReceiptFlow runs GetBookingsForPageAction for each edit and turns the
 * outcome into a Success or Failure change. Those reducers apply a result only when it belongs to
 * the edit that is still pending, so late answers are dropped. Errors surface as SubmitRequest
 * actions built with toAction.
 */
package app.flow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import api.ApiOutcomes
import flow.Feature
import de.halfbit.knot3.Effect
import knot.ActionsBuilder
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.ClassActionBinding
import knot.Knot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import receipt.GetBookingsForPageAction
import registration.MessageCenterListener
import registration.RegistrationChange
import registration.RegistrationFormState
import registration.Submission
import strings.StringRes
import outcome.Result2
import text.UiText
import knot.keep
import knot.update
import knot.register
import knot.addAction

class UserReceiptFeature(private val setUserReceiptAction: GetBookingsForPageAction) :
    Feature<RegistrationFormState> {

    override fun attach(knot: Knot<RegistrationFormState>) {
        knot.registerPrime(::registerHandlers)
    }

    /**
     * Changes and actions are registered together: the changes emit the FieldEdit actions that
     * registerPerform consumes, and the perform stream yields the Success and Failure changes that
     * the reducers handle.
     */
    private fun registerHandlers(registry: ChangeRegistry<RegistrationFormState, Any, Any>) {
        registry.changes(::registerChanges)
        registry.actions(::registerPerform)
    }

    private fun registerPerform(actions: ActionsBuilder<Any, Any>) {
        // Runs the Rx action stream through a coroutine flow and converts the result back.
        actions.addAction(
            ClassActionBinding(RegistrationChange.FieldEdit::class.java) { upstream ->
                createPerformFlow(upstream.asFlow()).asObservable(Dispatchers.Unconfined)
            }
        )
    }

    private fun createPerformFlow(flow: Flow<RegistrationChange.FieldEdit>) = ReceiptFlow(flow)

    private fun registerChanges(changes: ChangeBuilder<RegistrationFormState, Any, Any>) {
        // Success and Failure are nested in Checked but extend ReceiptChange directly, so each of
        // the three classes needs its own registration.
        changes.register(ReceiptChange.Checked::class) { state, item -> reduceChecked(changes, state, item) }
        changes.register(ReceiptChange.Checked.Success::class) { state, item -> reduceSuccess(changes, state, item) }
        changes.register(ReceiptChange.Checked.Failure::class) { state, item -> reduceFailure(changes, state, item) }
    }

    /**
     * Compares the requested value with the latest intent: the pending edit's value while a
     * request is in flight, otherwise the confirmed one, and a match does nothing. Example: on is
     * false and nothing is pending, so a tap with true differs. With text present, this stores
     * FieldEdit(version, text, true) as pending and emits it. A second true tap then matches the
     * pending value and is ignored.
     */
    private fun reduceChecked(
        changes: ChangeBuilder<RegistrationFormState, Any, Any>,
        state: RegistrationFormState,
        item: ReceiptChange.Checked
    ): ChangeResult<RegistrationFormState, Any> =
        when (state) {
            is RegistrationFormState.Loaded -> {
                when (val submission = state.submission) {
                    // With no submission section there is nothing to toggle.
                    null -> changes.keep(state)
                    else -> when ((submission.pending?.edit?.on ?: submission.on) == item.on) {
                        true -> changes.keep(state)
                        else -> when (state.text) {
                            // Without text no request can be built, so the flag is set to false
                            // and a fallback message is emitted instead.
                            null -> changes.update(
                                state.copy(
                                    submission = submission.copy(
                                        on = false
                                    )
                                ),
                                MessageCenterListener.Default(ErrorMessages.fallback())
                                    .toAction()

                            )
                            else -> {
                                // The same edit instance is stored as pending and emitted, which
                                // lets the result reducers recognise its answer by equality.
                                val edit = RegistrationChange.FieldEdit(
                                    state.version,
                                    state.text,
                                    item.on
                                )
                                changes.update(
                                    state.copy(
                                        submission = submission.copy(
                                            pending = Submission.PendingEdit(
                                                item.on,
                                                edit
                                            )
                                        )
                                    ),
                                    edit
                                )
                            }
                        }
                    }
                }

            }
            else -> Effect.WithAction(state, null)
        }

    /**
     * Applies a result only when its edit equals the pending one. A result for an edit already
     * replaced by a newer toggle, or one that arrives when nothing is pending, leaves state
     * unchanged. On a match, the server's version and on become the confirmed values and pending
     * is cleared, so the next Checked compares against the server's value.
     */
    private fun reduceSuccess(
        changes: ChangeBuilder<RegistrationFormState, Any, Any>,
        state: RegistrationFormState,
        item: ReceiptChange.Checked.Success
    ): ChangeResult<RegistrationFormState, Any> =
        when (state) {
            is RegistrationFormState.Loaded -> {

                when (val submission = state.submission) {
                    null -> changes.keep(state)
                    else -> when (item.action == submission.pending?.edit) {
                        true ->
                            changes.keep(
                                state.copy(
                                    version = item.version,
                                    submission = submission.copy(item.on, null)
                                )
                            )
                        else -> changes.keep(state)
                    }
                }
            }
            else -> Effect.WithAction(state, null)
        }

    /**
     * On a matching failure, pending is cleared so the confirmed on value applies again, and a
     * non-null message is shown through a SubmitRequest action. A null message yields no action.
     * Failures for other edits are ignored, as in reduceSuccess.
     */
    private fun reduceFailure(
        changes: ChangeBuilder<RegistrationFormState, Any, Any>,
        state: RegistrationFormState,
        item: ReceiptChange.Checked.Failure
    ): ChangeResult<RegistrationFormState, Any> =
        when (state) {
            is RegistrationFormState.Loaded -> {
                when (val submission = state.submission) {
                    null -> changes.keep(state)
                    else -> when (item.action == submission.pending?.edit) {
                        true -> {
                            changes.update(
                                state.copy(
                                    submission = submission.copy(
                                        pending = null
                                    )
                                ),
                                item.message?.let { MessageCenterListener.Text(it).toAction() }
                            )
                        }
                        else -> changes.keep(state)
                    }
                }
            }
            else -> Effect.WithAction(state, null)
        }

    /**
     * Wraps the downstream collector, so no request runs until the action stream is collected.
     */
    private inner class ReceiptFlow(private val upstream: Flow<RegistrationChange.FieldEdit>) :
        Flow<ReceiptChange> {
        override suspend fun collect(collector: FlowCollector<ReceiptChange>) {
            // Collect suspends on each emit, so edits are sent one at a time in arrival order, and
            // a later edit waits for the earlier request to finish.
            upstream.collect(ReceiptCollector(collector))
        }

        private inner class ReceiptCollector(private val collector: FlowCollector<ReceiptChange>) :
            FlowCollector<RegistrationChange.FieldEdit> {
            override suspend fun emit(value: RegistrationChange.FieldEdit) {
                // Arguments come from the edit rather than from current state, so each response
                // refers to the edit that produced it.
                val result =
                    setUserReceiptAction.execute(value.version, value.text, value.on)
                val change = when (result) {
                    is Result2.ActionOutcomeSuccess ->
                        ReceiptChange.Checked.Success(
                            result.value.version,
                            result.value.on,
                            value
                        )
                    is Result2.ActionOutcomeFailure -> {
                        ReceiptChange.Checked.Failure(
                            when (result.error) {
                                // Offline and Generic map to fixed string resources, while a
                                // Message error passes its own text through.
                                ApiOutcomes.Offline -> UiText.CREATOR.fromResource(StringRes.Offline)
                                is ApiOutcomes.Message -> result.error.text
                                ApiOutcomes.Generic -> UiText.CREATOR.fromResource(StringRes.Unknown)
                            }, value
                        )
                    }
                }
                collector.emit(change)
            }
        }

    }

    /**
     * Checked is the user's toggle, while Success and Failure are request results that each hold
     * the FieldEdit they answer.
     */
    sealed class ReceiptChange {
        data class Checked(val on: Boolean) :
            ReceiptChange() {
            data class Success(
                val version: Int,
                val on: Boolean,
                val action: RegistrationChange.FieldEdit
            ) :
                ReceiptChange()

            data class Failure(
                val message: UiText?,
                val action: RegistrationChange.FieldEdit
            ) :
                ReceiptChange()
        }
    }

}
