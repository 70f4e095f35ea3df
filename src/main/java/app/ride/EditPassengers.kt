/*
 * Rx helpers that narrow a stream to passenger counts and send the edit-passengers action into a
 * consumer.
 */
package app.ride

import io.reactivex.rxjava3.core.Observable as o_2
import io.reactivex.rxjava3.functions.Consumer as e_2
import model.RidePassengers

fun o_2<*>.filterEditPassengers(): o_2<RidePassengers.PassengerCounts> {
    return ofType(RidePassengers.PassengerCounts::class.java)
}

fun e_2<RideAction>.acceptEditPassengers() {
    accept(RideAction.EditPassengers)
}
