/*
 * Each create call builds a new AppComponent from the api, user and storage modules and returns
 * its homeViewModel, cast unchecked to the requested type.
 */
package app.component

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import profile.UserModule
import storage.StorageModule

internal object TrackingPrimerViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppComponent.newBuilder()
        .apiModule(ApiModule.get())
        .userModule(UserModule.get())
        .storageModule(StorageModule.get())
        .build()
        .homeViewModel() as T
}
