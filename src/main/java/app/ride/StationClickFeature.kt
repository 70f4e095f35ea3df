package app.ride

import app.booking.FareCalculator
import flow.Feature
import app.knot.ChangeRegistry
import app.knot.ChangeRegistry.ChangeBuilder
import app.knot.ChangeResult
import app.knot.Knot
import app.misc.MarkerKind
import app.ride.state.RideState
import app.ride.state.ShowActiveTicket

class StationClickFeature : Feature {
    sealed class StationAction {
        data class StationClicked(val stationId: String) : StationAction()
    }

    private fun ChangeRegistry.registerStationClicked() =
        changes { bindStationClicked() }

    private fun ChangeBuilder.bindStationClicked() =
        reduce(StationAction.StationClicked::class) { reduceStationClicked(this, it) }

    private fun ChangeBuilder.reduceStationClicked(
        state: RideState,
        stationClicked: StationAction.StationClicked,
    ) =
        if (state !is RideState.RideLoaded) {
            // Rides that are not loaded keep their state and get no effect.
            ChangeResult.Effect(state, null)
        } else {
            // Checks both d() and e() endpoints of every hop, in order, and the first id match
            // wins. With no solution, no match or a null k(), the change carries a null effect.
            state.change(
                state.offer.solution
                    ?.e()
                    ?.flatMap { hops -> listOf(hops.d(), hops.e()) }
                    ?.firstOrNull { it.l() == stationClicked.stationId }
                    ?.let { location ->
                        location.k()?.let {
                            // A clicked station is always shown as the primary marker.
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

    override fun attach(knot: Knot) {
        knot.registerPrime {
            registerStationClicked()
        }
    }
}
