/*
 * Builds a knot that starts in HelpState.Initial and calls baseHelpAction through a suspending
 * source. It reduces the result into HelpState.Loaded without emitting actions.
 */
package help

import de.halfbit.knot3.Knot
import de.halfbit.knot3.knot
import flow.bindSuspendSource

fun createHelpKnot(
    baseHelpAction: RegistrationChange,
): Knot<HelpState, BaseHelpChange> = knot<HelpState, BaseHelpChange, Nothing> {
    state {
        initial = HelpState.Initial
    }
    events {
        bindSuspendSource { BaseHelpChange.Loaded(baseHelpAction.invoke()) }
    }
    changes {
        reduce { change ->
            when (change) {
                is BaseHelpChange.Loaded -> HelpState.Loaded(change.data).only
            }
        }
    }
}
