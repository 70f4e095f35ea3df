package app.ride

import dg.o_2
import ig.e_2
import model.RidePassengers

fun o_2<*>.filterEditPassengers(): o_2<RidePassengers.PassengerCounts> {
    return a0(RidePassengers.PassengerCounts::class.java)
}

/**
 * Dispatches EditPassengers, which EditPassengersFeature turns into an edit request.
 */
fun e_2<RideAction>.acceptEditPassengers() {
    accept(RideAction.EditPassengers)
}
