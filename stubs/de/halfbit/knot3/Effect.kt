// Stand-in for the knot3 library (de.halfbit.knot3), which no registry here serves.
package de.halfbit.knot3

/** What a reducer returns: the new state and the action (if any) to hand to the performers. */
sealed class Effect<State : Any, Action : Any> {
    abstract val state: State
    internal abstract val actions: List<Action>

    operator fun plus(action: Action): Effect<State, Action> = WithActions(state, actions + action)

    data class WithAction<State : Any, Action : Any>(
        override val state: State,
        val action: Action? = null,
    ) : Effect<State, Action>() {
        override val actions: List<Action> get() = listOfNotNull(action)
    }

    data class WithActions<State : Any, Action : Any>(
        override val state: State,
        override val actions: List<Action>,
    ) : Effect<State, Action>()
}
