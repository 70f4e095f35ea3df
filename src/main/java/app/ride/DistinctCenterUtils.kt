/*
 * Emits each ride state's map center, dropping repeats of the previous center.
 */
package app.ride

import ridestate.RideState
import io.reactivex.rxjava3.core.Observable
import rxutil.select

internal fun Observable<RideState>.distinctCenter(): Observable<*> {
    return this.select { it.mapState.center }.distinctUntilChanged()
}
