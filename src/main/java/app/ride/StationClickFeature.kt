/*
 * Turns a StationClicked action into a ShowActiveTicket effect that carries a StationSummary. The
 * reducer searches the loaded offer's solution by flattening each element of e() into its d() and
 * e() values. It takes the first value whose l() equals the clicked id and builds a primary
 * STATION summary from that value's k() through FareCalculator.toStation.
 */
package app.ride

import ride.FareCalculator
import flow.Feature
import de.halfbit.knot3.Effect
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.Knot
import knot.reduce
import app.misc.MarkerKind
import ridestate.RideState
import app.ride.state.ShowActiveTicket

class StationClickFeature : Feature<RideState> {
    sealed class StationAction {
        data class StationClicked(val stationId: String) : StationAction()
    }

    private fun ChangeRegistry<RideState, Any, Any>.registerStationClicked() =
        changes { bindStationClicked() }

    private fun ChangeBuilder<RideState, Any, Any>.bindStationClicked() =
        reduce(StationAction.StationClicked::class) { reduceStationClicked(this, it) }

    private fun ChangeBuilder<RideState, Any, Any>.reduceStationClicked(
        state: RideState,
        stationClicked: StationAction.StationClicked,
    ): Effect<RideState, Any> =
        if (state !is RideState.RideLoaded) {
            // A ride that is not loaded keeps its state and gets a null action.
            Effect.WithAction(state, null)
        } else {
            // Any null along the chain gives a null action: no solution, no matching location, or
            // a null k().
            state.plus(
                state.offer.solution
                    ?.e()
                    ?.flatMap { hops -> listOf(hops.d(), hops.e()) }
                    ?.firstOrNull { it.l() == stationClicked.stationId }
                    ?.let { location ->
                        location.k()?.let {
                            // Example: for hops [(A,B),(C,D)] and a click on C, the candidates are
                            // A,B,C,D, and C is chosen.
                            ShowActiveTicket(
                                StationSummary(
                                    station = FareCalculator.toStation(it),
                                    kind = MarkerKind.STATION,
                                    metadata = location.o(),
                                    isPrimary = true,
                                ),
                            )
                        }
                    },
            )
        }

    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            registerStationClicked()
        }
    }
}
