/*
 * These helpers mirror the plain-knot ones, but for a prime's change section in a composite knot;
 * the receiver type decides which set applies. reduce and register take a change's Kotlin class
 * and register its reducer under the matching Java class. only, next, changed and keep return the
 * new state alone; plus, withAction, update, change and changedBy add an optional action. The
 * remaining functions register event sources, action or effect bindings and the first state.
 */
package knot

import de.halfbit.knot3.Effect
import de.halfbit.knot3.PrimeBuilder
import io.reactivex.rxjava3.core.Observable
import kotlin.reflect.KClass

/** The forms the features write a prime's reducers and results in. */
fun <State : Any, Change : Any, Action : Any, C : Change> PrimeBuilder.ChangesBuilder<State, Change, Action>.reduce(
    type: KClass<C>,
    reducer: State.(change: C) -> Effect<State, Action>,
) = reduceOf(type.java, reducer)

/**
 * A two-parameter function fits where a function with a State receiver is expected, so both forms
 * reach the same reduceOf.
 */
fun <State : Any, Change : Any, Action : Any, C : Change> PrimeBuilder.ChangesBuilder<State, Change, Action>.register(
    type: KClass<C>,
    reducer: (state: State, change: C) -> Effect<State, Action>,
) = reduceOf(type.java, reducer)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.only(
    state: State,
): Effect<State, Action> = Effect.WithAction(state)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.next(
    state: State,
): Effect<State, Action> = only(state)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.changed(
    state: State,
): Effect<State, Action> = only(state)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.keep(
    state: State,
): Effect<State, Action> = only(state)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.plus(
    model: State,
    effect: Action?,
): Effect<State, Action> = Effect.WithAction(model, effect)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.withAction(
    state: State,
    action: Action?,
): Effect<State, Action> = plus(state, action)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.update(
    state: State,
    action: Action?,
): Effect<State, Action> = plus(state, action)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.change(
    state: State,
    action: Action?,
): Effect<State, Action> = plus(state, action)

fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.changedBy(
    state: State,
    command: Action?,
): Effect<State, Action> = plus(state, command)

fun <Change : Any> EventsBuilder<Change>.observable(source: () -> Observable<out Change>) = source(source)

/**
 * This is overloaded with the effect-binding add below; the class of the binding passed in picks
 * which one runs.
 */
fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.add(binding: ClassActionBinding<*, *>) =
    addAction(binding)

fun <State : Any> StateBuilder<State>.set(state: State) {
    initial = state
}

/**
 * As for plain knots, state.unexpected(change) resolves to the builder's member, which never
 * returns.
 */
fun <State : Any, Change : Any, Action : Any> PrimeBuilder.ChangesBuilder<State, Change, Action>.unexpected(
    state: State,
    change: Change,
): Nothing = with(this) { state.unexpected(change) }

fun <Change : Any, Action : Any> ActionsBuilder<Change, Action>.add(binding: ClassEffectBinding<*>) =
    addEffect(binding)
