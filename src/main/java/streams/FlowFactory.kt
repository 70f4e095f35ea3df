/*
 * A Dagger factory that builds a new RideStatusSyncFeature on every get(), from a provided mutable
 * ride state flow and an app coroutine scope.
 */
package streams

import app.ride.RideStatusSyncFeature
import dagger.internal.Factory
import dagger.internal.Provider
import flow.Feature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import ridestate.RideState

class FlowFactory private constructor(
    private val session: Provider<MutableStateFlow<RideState>>,
    private val appScope: Provider<CoroutineScope>,
) : Factory<Feature<RideState>> {
    /**
     * Both providers are asked on each call, so any reuse of the flow or scope depends on how they
     * are scoped.
     */
    override fun get(): Feature<RideState> = RideStatusSyncFeature(session.get(), appScope.get())

    companion object {
        @JvmStatic
        fun create(session: Provider<MutableStateFlow<RideState>>, appScope: Provider<CoroutineScope>) = FlowFactory(session, appScope)
    }
}
