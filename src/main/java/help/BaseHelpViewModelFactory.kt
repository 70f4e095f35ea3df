/*
 * Returns the help view model on every create call. It builds a new BaseHelpComponent from the
 * shared client, storage and app graph instances, then casts the model to the requested type.
 */
package help

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import client.ClientModule
import injection.AppComponent as AppGraph
import storage.StorageModule

data object BaseHelpViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BaseHelpComponent.builder()
        .clientModule(ClientModule.instance())
        .storageModule(StorageModule.instance())
        .appGraph(AppGraph.instance())
        .build()
        .viewModel() as T
}
