/*
 * Builds the per-ride state machinery: a composite knot that starts in RideLoading for the ride's
 * mode, a main-thread coroutine scope, an error signaler and a logged state flow with the same
 * initial state. createKnot must receive all features up front, because it starts the knot only
 * after attaching them.
 */
package app.di.core

import app.loading.result.loggedStateFlow
import flow.Feature
import flow.logAllKnotEvents
import knot.CompositeKnotBuilder
import knot.Knot
import knot.StateBuilder
import knot.compositeKnot
import knot.set
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ride.RideFilterType
import ridestate.RideState

internal class RideStatusKnotFactory(
    val rideId: String,
    val rideMode: RideFilterType,
    val disposables: io.reactivex.rxjava3.disposables.CompositeDisposable
) {

    private fun configureKnot(builder: CompositeKnotBuilder<RideState>) {
        builder.logAllKnotEvents("RideStatus")
        builder.state { sendInitialRideMode() }
    }

    private fun StateBuilder<RideState>.sendInitialRideMode() {
        set(RideState.RideLoading(rideMode))
    }

    fun createStatusQuery(): CoroutineScope {
        // Dispatchers.Main.immediate runs work inline when the caller is already on the main
        // thread. CoroutineScope adds a Job to this context, so the scope can be cancelled.
        val context = CoroutineName("RideStatus") + Dispatchers.Main.immediate
        return CoroutineScope(context)
    }

    /**
     * The loop attaches every feature before start() is called. The started knot is then added to
     * disposables, so disposing that container disposes the knot too.
     */
    fun createKnot(primes: Set<@JvmSuppressWildcards Feature<RideState>>): Knot<RideState> {
        val knot = compositeKnot(::configureKnot)
        for (feature in primes) {
            feature.attach(knot)
        }

        knot.start()
        disposables.add(knot)
        return knot
    }

    fun createSignaler(): signal.ErrorHandler = signal.ErrorHandler.create()

    fun startStatusSync(coroutineScope: CoroutineScope): kotlinx.coroutines.flow.MutableStateFlow<RideState> {
        return loggedStateFlow(RideState.RideLoading(rideMode), coroutineScope, "RideStatus")
    }

}
