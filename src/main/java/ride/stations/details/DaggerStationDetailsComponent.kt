/*
 * Builds station-details view models from the station in StationArgs and the formatter from an
 * AddressFormatProvider. Its Builder collects these through chained setters, and build checks that
 * both are present.
 */
package ride.stations.details

import address.format.AddressFormatProvider
import api.ApiModule

class DaggerStationDetailsComponent private constructor(
    private val stationArgs: StationArgs,
    private val addressFormatProvider: AddressFormatProvider,
) {
    /**
     * Each call makes a new view model and asks the provider for the formatter again.
     */
    fun viewModel(): StationDetailsViewModel =
        StationDetailsViewModelImpl(addressFormatProvider.addressFormatter(), stationArgs.station)

    class Builder internal constructor() {
        private var apiModule: ApiModule? = null
        private var stationArgs: StationArgs? = null
        private var addressFormatProvider: AddressFormatProvider? = null

        fun apiModule(apiModule: ApiModule) = apply { this.apiModule = apiModule }

        fun stationArgs(stationArgs: StationArgs) = apply { this.stationArgs = stationArgs }

        fun addressFormatProvider(provider: AddressFormatProvider) = apply { this.addressFormatProvider = provider }

        // checkNotNull throws IllegalStateException with the given message if stationArgs or
        // addressFormatProvider was never set.
        fun build() = DaggerStationDetailsComponent(
            checkNotNull(stationArgs) { "StationArgs must be set" },
            checkNotNull(addressFormatProvider) { "AddressFormatProvider must be set" },
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
