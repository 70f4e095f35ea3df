package flow

import knot.Knot

/**
 * A part of a composite knot's logic: registers its primes on the knot before it starts.
 */
interface Feature<State : Any> {
    fun attach(knot: Knot<State>)
}
