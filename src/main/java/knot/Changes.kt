/*
 * Extensions on the knot builder's change, state and events sections, so reducers and setup read
 * in the words the features use. Results are Effect.WithAction with the new state and an optional
 * action. setState, stateOnly, only and next leave the action out; setStateAndAction,
 * stateWithEffect, state, nextWithEffect and to carry one. unhandled and unexpected end a reducer
 * for a change it cannot take and never return. initial, startup and add register the first state
 * or event sources, and reducer passes straight to reduce.
 */
package knot

import de.halfbit.knot3.Effect
import de.halfbit.knot3.KnotBuilder
import io.reactivex.rxjava3.core.Observable

/** The reducer's results and builder calls in the forms the feature code writes them. */
fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.setState(
    state: State,
): ChangeResult<State, Action> = Effect.WithAction(state)

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.stateOnly(
    state: State,
): ChangeResult<State, Action> = setState(state)

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.only(
    state: State,
): ChangeResult<State, Action> = setState(state)

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.setStateAndAction(
    state: State,
    action: Action?,
): ChangeResult<State, Action> = Effect.WithAction(state, action)

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.stateWithEffect(
    state: State,
    action: Action?,
): ChangeResult<State, Action> = setStateAndAction(state, action)

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.state(
    state: State,
    action: Action?,
): ChangeResult<State, Action> = setStateAndAction(state, action)

/**
 * The action defaults to null, so to(state) gives the same result as setState(state).
 */
fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.to(
    state: State,
    action: Action? = null,
): ChangeResult<State, Action> = setStateAndAction(state, action)

/**
 * state.unexpected(change) resolves to the builder's one-argument member with a State receiver,
 * not the two-argument function below, so unhandled and unexpected do not call each other in a
 * loop.
 */
fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.unhandled(
    state: State,
    change: Change,
): Nothing = with(this) { state.unexpected(change) }

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.unexpected(
    state: State,
    change: Change,
): Nothing = unhandled(state, change)

fun <State : Any> StateBuilder<State>.initial(state: State) {
    initial = state
}

fun <Change : Any> EventsBuilder<Change>.initial(source: () -> Observable<out Change>) = source(source)

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.next(
    state: State,
): ChangeResult<State, Action> = setState(state)

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.nextWithEffect(
    state: State,
    action: Action?,
): ChangeResult<State, Action> = setStateAndAction(state, action)

fun <State : Any, Change : Any, Action : Any> KnotBuilder.ChangesBuilder<State, Change, Action>.reducer(
    reducer: State.(change: Change) -> ChangeResult<State, Action>,
) = reduce(reducer)

fun <Change : Any> EventsBuilder<Change>.startup(source: () -> Observable<out Change>) = source(source)

fun <Change : Any> EventsBuilder<Change>.add(source: () -> Observable<out Change>) = source(source)

/**
 * A null action returns this same result unchanged; otherwise the action is added with Effect's
 * plus. For example, withEffect(null) on WithAction(s) yields that very object.
 */
fun <State : Any, Action : Any> ChangeResult<State, Action>.withEffect(action: Action?): ChangeResult<State, Action> =
    if (action == null) this else this + action
