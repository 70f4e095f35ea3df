package app.store

import de.halfbit.knot3.Knot

/** A running state machine of any state and change types. */
typealias Store = Knot<*, *>
