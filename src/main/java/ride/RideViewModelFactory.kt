/*
 * Builds a RideViewModel for rideId with the combined API from StorageModule, whatever model class
 * is asked for.
 */
package ride

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import storage.StorageModule

class RideViewModelFactory(private val rideId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RideViewModel(rideId, StorageModule.instance.combinedApi) as T
}
