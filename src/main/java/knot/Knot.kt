package knot

import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.PrimeBuilder

/** The composite knot that the features register their primes on; it runs once [start] is called. */
abstract class Knot<State : Any> : CompositeKnot<State> {
    abstract fun start()

    /** A prime whose changes and actions are not typed. */
    @JvmName("registerUntypedPrime")
    fun registerPrime(block: ChangeRegistry<State, Any, Any>.() -> Unit) = registerPrime<Any, Any>(block)
}

typealias CompositeKnotBuilder<State> = de.halfbit.knot3.CompositeKnotBuilder<State>
typealias ChangeRegistry<State, Change, Action> = PrimeBuilder<State, Change, Action>
typealias ChangeBuilder<State, Change, Action> = PrimeBuilder.ChangesBuilder<State, Change, Action>

fun <State : Any> compositeKnot(block: CompositeKnotBuilder<State>.() -> Unit): Knot<State> =
    StartableKnot(de.halfbit.knot3.compositeKnot(block))

private class StartableKnot<State : Any>(
    private val knot: CompositeKnot<State>,
) : Knot<State>(), CompositeKnot<State> by knot {
    override fun start() = knot.compose()
}
