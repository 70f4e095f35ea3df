/*
 * Keeps the station as the only state of a store and maps it into four display streams, each
 * emitting only when its derived value changes. The store is added to the view model's
 * disposables.
 */
package ride.stations.details

import address.format.AddressFormatter
import de.halfbit.knot3.knot
import optional.toOptional
import ride.models.Station
import javax.inject.Inject

class StationDetailsViewModelImpl @Inject constructor(
    addressFormatter: AddressFormatter,
    station: Station
) : StationDetailsViewModel() {

    private val store = knot<Station, Unit, Unit> {
        state { initial = station }
        // Each change keeps the current state and emits no action.
        changes { reduce { only } }
    }.also { disposables.add(it) }

    override val stationName = store.state
        .map { it.name.toOptional() }
        .distinctUntilChanged()

    override val address = store.state
        .map { addressFormatter.formatAddress(it.location) }
        .distinctUntilChanged()

    override val description = store.state
        .map { it.description.toOptional() }
        .distinctUntilChanged()

    /**
     * A missing avatar, versions, large entry or url all map to an empty string.
     */
    override val avatarUrl = store.state
        .map { it.avatar?.versions?.large?.url.orEmpty() }
        .distinctUntilChanged()
}
