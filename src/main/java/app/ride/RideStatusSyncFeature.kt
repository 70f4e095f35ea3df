package app.ride

import flow.Feature
import knot.Knot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import ridestate.RideState

/** Keeps [session] at the knot's latest state for as long as [scope] runs. */
class RideStatusSyncFeature(private val session: MutableStateFlow<RideState>, private val scope: CoroutineScope) : Feature<RideState> {
    override fun attach(knot: Knot<RideState>) {
        scope.launch { knot.state.asFlow().collect { session.value = it } }
    }
}
