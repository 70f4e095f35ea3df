/*
 * Builds a fresh AppComponent from the api, storage and ride modules on every create call and
 * returns its view model, cast unchecked to the requested class.
 */
package R8

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import ride.RideModule
import storage.StorageModule

object RideUpdatesViewModelFactory : ViewModelProvider.Factory {

  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    return AppComponent
      .builder()
      .apiModule(ApiModule.get())
      .storageModule(StorageModule.get())
      .rideModule(RideModule.get())
      .build()
      .viewModel() as T
  }
}
