/*
 * Builds the rationale view model from a new component wired with the shared api and data modules.
 */
package app.permission.rationale

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import data.DataModule

object PermissionRationaleViewModelFactory : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and the result is cast, so only the component's own view model type is
     * supported.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DaggerPermissionRationaleComponent.builder()
            .apiModule(ApiModule.get())
            .dataModule(DataModule.get())
            .build()
            .viewModel() as T
}
