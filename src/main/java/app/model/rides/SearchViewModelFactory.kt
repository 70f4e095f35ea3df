/*
 * Supplies view models to the Android lifecycle by building an AppComponent from the shared module
 * instances on each request and returning the object that component provides.
 */
package app.model.rides

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import client.ClientModule
import common.CommonModule
import graph.AppGraph
import storage.StorageModule

data object SearchViewModelFactory : ViewModelProvider.Factory {

    /**
     * modelClass is never read, so callers must ask for the type that rideSeriesIdDelegate
     * returns, because the cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Builds the component from its dependencies and hands out the view model it provides.
        return AppComponent.builder()
            .apiModule(ApiModule.get())
            .clientModule(ClientModule.get())
            .commonModule(CommonModule.get())
            .storageModule(StorageModule.get())
            .appGraph(AppGraph.get())
            .build()
            .rideSeriesIdDelegate() as T
    }
}
