/*
 * Builds the details view model from a new dependency component on each create call, seeded with
 * the station, the API module and the address format provider; the unchecked cast returns that
 * view model whatever class is requested.
 */
package ride.stations.details

import address.format.AddressFormatProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import ride.models.Station

class StationDetailsViewModelFactory(
    private val station: Station
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponent = DaggerStationDetailsComponent.builder().apiModule(ApiModule.instance())
        val component = appComponent.stationArgs(StationArgs(station))
            .addressFormatProvider(AddressFormatProvider.instance())
            .build()
        return component.viewModel() as T
    }
}
