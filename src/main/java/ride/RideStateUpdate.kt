package ride

/** A signal of the ride screen, as its signaler carries it: any value. */
typealias RideStateUpdate = Any
