/*
 * Reduces the two toggle changes for an active registration. A tap replaces the active state with
 * a new Idle one. Clearing keeps the state and issues a silent SubmitRequest. Any other state is
 * kept with a null action.
 */
package app.flow

import flow.Feature
import de.halfbit.knot3.Effect
import knot.ChangeResult
import knot.Knot
import registration.FlowAction
import registration.RegistrationChange
import registration.RegistrationState
import registration.ToggleChange

class ToggleMiddleware : Feature<RegistrationState> {

    override fun attach(knot: Knot<RegistrationState>) = knot.registerPrime {
        changes {

            reduce<ToggleChange.Tapped> {
                if (this is RegistrationState.Active) {
                    // A new Idle instance replaces Active, so the form and version held by Active
                    // are discarded.
                    RegistrationState.Idle().only
                } else {
                    Effect.WithAction(this, null)
                }
            }

            reduce<ToggleChange.Cleared> {
                if (this is RegistrationState.Active) {
                    this.plus(
                        RegistrationChange.SubmitRequest(
                            origin = FlowAction.Silent,
                        ),
                    )
                } else {
                    Effect.WithAction(this, null)
                }
            }
        }
    }
}
