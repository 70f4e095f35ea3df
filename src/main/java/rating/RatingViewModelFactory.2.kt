/*
 * Builds the rating view model through a RatingComponent wired with API, storage, core and UI
 * modules and the RatingArgs passed to the constructor.
 */
package rating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import app.di.CoreModule
import storage.StorageModule
import ui.UiModule
import com.dormeria.lib.ride.models.RatingArgs

class RatingViewModelFactory(private val args: RatingArgs) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = RatingComponent.builder()
            .apiModule(ApiModule.create())
            .storageModule(StorageModule.create())
            .coreModule(CoreModule.create())
            .uiModule(UiModule.create())
            .argsHolder(RatingArgsHolder(args))
            .build()
        // The requested modelClass is ignored; the component's view model is cast unchecked to T.
        return component.viewModel() as T
    }
}
