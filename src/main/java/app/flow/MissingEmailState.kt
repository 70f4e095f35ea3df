/*
 * Drives the tracking toggle of an active registration form through a pending-request cycle. A
 * Checked change records a pending FieldChange and issues it as an action. The action binding runs
 * that action against the store and feeds back Success or Failure. Those reducers apply the result
 * only if it belongs to the request still pending. States other than Active pass through unchanged
 * with a null action.
 */
package app.flow

import flow.Feature
import de.halfbit.knot3.Effect
import knot.ChangeResult
import knot.ClassActionBinding
import knot.Knot
import kotlinx.coroutines.flow.Flow
import registration.FlowAction
import registration.FormState
import registration.RegistrationChange
import registration.RegistrationState
import text.UiText
import tracking.UserStoreProvider

class MissingEmailState(private val setUserTrackingAction: UserStoreProvider) : Feature<RegistrationState> {
    sealed class Change {
        data class Checked(val on: Boolean) : Change() {

            /**
             * This class is nested under Checked but extends Change directly, so
             * reduce<Change.Checked> never receives it; Failure works the same way.
             */
            data class Success(
                val version: Int,
                val on: Boolean,
                val action: RegistrationChange.FieldChange,
            ) : Change()

            data class Failure(
                val message: UiText?,
                val action: RegistrationChange.FieldChange,
            ) : Change()
        }
    }

    override fun attach(knot: Knot<RegistrationState>) = knot.registerPrime {
        changes {

            reduce<Change.Checked> { change ->
                if (this is RegistrationState.Active) {
                    val last = form ?: unexpected(change)
                    // The check uses the confirmed value, not the pending one. For example, if on
                    // is false and a request for true is pending, Checked(false) changes nothing.
                    if (last.on == change.on) {
                        this.only
                    } else {
                        val action = RegistrationChange.FieldChange(version, change.on)
                        // The pending entry holds this same FieldChange instance, and the outcome
                        // reducers compare against it by identity.
                        val map = last.copy(pending = FormState.Pending(change.on, action))
                        copy(form = map).plus(action)
                    }
                } else {
                    Effect.WithAction(this, null)
                }
            }

            reduce<Change.Checked.Success> { change ->
                if (this is RegistrationState.Active) {
                    val current = form
                    // Only the outcome of the request that is still pending is applied.
                    if (current != null && change.action === current.pending?.action) {
                        val next = current.copy(on = change.on, pending = null)
                        // The version returned by the store replaces the state's version, so the
                        // next FieldChange is built with it.
                        copy(version = change.version, form = next).only
                    } else {
                        this.only
                    }
                } else {
                    Effect.WithAction(this, null)
                }
            }

            reduce<Change.Checked.Failure> { change ->
                if (this is RegistrationState.Active) {
                    val current = form
                    if (current != null && change.action === current.pending?.action) {
                        // Failure clears the pending entry but leaves on at its last confirmed
                        // value.
                        val next = current.copy(pending = null)
                        // When the message is null, the action passed on is null too.
                        val action = change.message?.let { ReceiptActions.toAction(FlowAction.Message(it)) }
                        copy(form = next).plus(action)
                    } else {
                        this.only
                    }
                } else {
                    Effect.WithAction(this, null)
                }
            }
        }

        actions {

            bind(
                ClassActionBinding(
                    RegistrationChange.FieldChange::class.java,
                    PerformMapper { flow: Flow<RegistrationChange.FieldChange> ->
                        MappedFlow(flow, setUserTrackingAction)
                    },
                ),
            )
        }
    }
}
