/*
 * Names knot3's single-knot types for the feature code and builds stores with its knot function.
 * Every accessor at the end returns the same change consumer.
 */
package knot

import de.halfbit.knot3.Effect
import de.halfbit.knot3.Knot
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.knot
import io.reactivex.rxjava3.functions.Consumer

typealias Store<State, Change> = Knot<State, Change>
typealias FeatureBuilder<State, Change, Action> = KnotBuilder<State, Change, Action>
typealias StateBuilder<State> = de.halfbit.knot3.StateBuilder<State>
typealias EventsBuilder<Change> = de.halfbit.knot3.EventsBuilder<Change>
typealias ActionsBuilder<Change, Action> = de.halfbit.knot3.ActionsBuilder<Change, Action>
/**
 * Results are knot3 Effects under another name, so the Changes helpers return Effect values.
 */
typealias ChangeResult<State, Action> = Effect<State, Action>

object StoreFactory {
    fun <State : Any, Change : Any, Action : Any> create(
        block: FeatureBuilder<State, Change, Action>.() -> Unit,
    ): Store<State, Change> = knot(block)
}

/** The store's change input, as the view models name it. */
fun <State : Any, Change : Any> Store<State, Change>.dispatcher(): Consumer<Change> = change

/**
 * A change pushed here goes to the store's reducer, the same as through dispatcher.
 */
fun <State : Any, Change : Any> Store<State, Change>.events(): Consumer<Change> = change

val <State : Any, Change : Any> Store<State, Change>.inputs: Consumer<Change> get() = change

fun <State : Any, Change : Any> Store<State, Change>.changes(): Consumer<Change> = change
