/*
 * Turns a newsletter toggle into a server update and folds the reply back into FormState. A
 * Checked change on a loaded form records a pending FocusChange and emits it as an action. The
 * action binding sends that action through setUserNewsletter on the IO dispatcher and maps the
 * outcome to Success or Failure, each carrying the original action. Both reducers apply a reply
 * only while that action still equals the form's pending focus. States other than Loaded are
 * returned with a null action.
 */
package app.flow

import text.UiText
import outcome.Result2
import dispatch.AppDispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow as toFlow
import kotlinx.coroutines.rx3.asObservable as toObservable
import knot.ActionsBuilder
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.ClassActionBinding
import knot.Knot
import k9.RideFilterType
import p9.Form
import p9.FormState
import registration.MessageCenterListener
import registration.RegistrationChange
import flow.Feature
import de.halfbit.knot3.Effect
import knot.keep
import knot.change
import knot.add

/**
 * Feature for the newsletter toggle: sends the new setting and reduces
 * the outcome into the form state.
 */
class NewsletterEffects(
    private val setUserNewsletterAction: RideFilterType,
) : Feature<FormState> {
    override fun attach(knot: Knot<FormState>) {
        // Changes and actions are both registered inside the prime block, so the FocusChange
        // emitted by a reducer reaches the binding below.
        knot.registerPrime { registerPrime(this) }
    }

    private fun registerPrime(registry: ChangeRegistry<FormState, Any, Any>) {
        registry.changes { registerChanges(this) }
        registry.actions { registerActions(this) }
    }

    private fun registerChanges(changes: ChangeBuilder<FormState, Any, Any>) {
        changes.reduce<NewsletterChange.Checked> { change ->
            reduceChecked(changes, this, change)
        }
        // Success and Failure are nested in Checked but extend NewsletterChange directly, so the
        // Checked reducer above never receives them; each needs its own registration.
        changes.reduce<NewsletterChange.Checked.Success> { change ->
            reduceSuccess(changes, this, change)
        }
        changes.reduce<NewsletterChange.Checked.Failure> { change ->
            reduceFailure(changes, this, change)
        }
    }

    private fun reduceChecked(
        changes: ChangeBuilder<FormState, Any, Any>,
        reduce: FormState,
        change: NewsletterChange.Checked,
    ): ChangeResult<FormState, Any> = when (reduce) {
        is FormState.Loaded -> when {
            reduce.form == null -> changes.keep(reduce)
            // A toggle to the value already shown is a no-op, so no request is sent.
            reduce.form.enabled == change.enabled -> changes.keep(reduce)
            // Without a field name no request can be built, so the form is disabled and a
            // MessageCenterListener.Loaded action is emitted instead.
            reduce.fieldName == null -> {
                changes.change(
                    reduce.copy(form = reduce.form.copy(enabled = false)),
                    ReceiptActions.toAction(
                        MessageCenterListener.Loaded(DeQ750VersionInfo.current()),
                    ),
                )
            }
            else -> {
                // The same FocusChange instance is stored as the pending focus and emitted as the
                // action, so the later reply can be matched back to it.
                val action = RegistrationChange.FocusChange(
                    version = reduce.version,
                    fieldName = reduce.fieldName,
                    enabled = change.enabled,
                )
                changes.change(
                    reduce.copy(
                        form = Form.Pending(
                            enabled = change.enabled,
                            focus = action,
                        ).let { reduce.form.copy(pending = it) },
                    ),
                    action,
                )
            }
        }
        else -> Effect.WithAction(reduce, null)
    }

    private fun reduceSuccess(
        changes: ChangeBuilder<FormState, Any, Any>,
        reduce: FormState,
        change: NewsletterChange.Checked.Success,
    ): ChangeResult<FormState, Any> = when (reduce) {
        is FormState.Loaded -> when {
            reduce.form == null -> changes.keep(reduce)
            // A reply is applied only if its action equals the current pending focus. For example,
            // if the user toggles on and then off before the first reply arrives, pending.focus
            // holds the second action, so the first Success is ignored.
            change.action == reduce.form.pending?.focus -> changes.keep(
                reduce.copy(
                    version = change.version,
                    form = reduce.form.copy(change.enabled, null),
                ),
            )
            else -> changes.keep(reduce)
        }
        else -> Effect.WithAction(reduce, null)
    }

    private fun reduceFailure(
        changes: ChangeBuilder<FormState, Any, Any>,
        reduce: FormState,
        change: NewsletterChange.Checked.Failure,
    ): ChangeResult<FormState, Any> = when (reduce) {
        is FormState.Loaded -> when {
            reduce.form == null -> changes.keep(reduce)
            // A matching failure clears the pending entry, leaving the previous enabled value in
            // place. It emits ShowMessage only when the failure carries a message; otherwise the
            // action is null.
            change.action == reduce.form.pending?.focus -> changes.change(
                reduce.copy(form = reduce.form.copy(pending = null)),
                change.message?.let {
                    ReceiptActions.toAction(
                        MessageCenterListener.ShowMessage(it),
                    )
                },
            )
            else -> changes.keep(reduce)
        }
        else -> Effect.WithAction(reduce, null)
    }

    private fun registerActions(actions: ActionsBuilder<Any, Any>) {
        actions.add(
            ClassActionBinding(RegistrationChange.FocusChange::class.java) {
                // Each FocusChange from the Observable is mapped through the suspending request
                // and returned as an Observable on the IO dispatcher. Requests therefore run off
                // the reducer's thread.
                performFlow(flow = it.toFlow())
                    .toObservable(AppDispatchers.io)
            },
        )
    }

    private fun performFlow(flow: Flow<RegistrationChange.FocusChange>) =
        flow.map(::toNewsletterChange)

    /**
     * Success carries the server's version and enabled value, while Failure carries only an
     * optional message. Both carry the triggering action, which the reducers compare against
     * pending.focus.
     */
    private suspend fun toNewsletterChange(action: RegistrationChange.FocusChange) =
        when (
            val result = setUserNewsletterAction.setUserNewsletter(
                action.version,
                action.fieldName,
                action.enabled,
            )
        ) {
            is Result2.ActionOutcomeSuccess -> result.value.let {
                NewsletterChange.Checked.Success(
                    version = it.version,
                    enabled = it.enabled,
                    action = action,
                )
            }
            is Result2.ActionOutcomeFailure -> result.value.let {
                NewsletterChange.Checked.Failure(
                    message = it.message,
                    action = action,
                )
            }
        }

    /**
     * Checked is the user's input. Success and Failure are the server outcomes produced by
     * toNewsletterChange.
     */
    sealed class NewsletterChange {
        /**
         * The toggle changed; commit it after the server accepts.
         */
        data class Checked(
            val enabled: Boolean,
        ) : NewsletterChange() {
            /**
             * The server accepted the update.
             */
            data class Success(
                val version: Int,
                val enabled: Boolean,
                val action: RegistrationChange.FocusChange,
            ) : NewsletterChange()

            /**
             * The server rejected the update.
             */
            data class Failure(
                val message: UiText?,
                val action: RegistrationChange.FocusChange,
            ) : NewsletterChange()
        }
    }
}
