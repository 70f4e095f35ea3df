/*
 * Supplies the schedules screen's view model. It builds a component from each module's get()
 * instance plus a ScheduleRequest holding this screen's ride id and schedules URL, then returns
 * that component's viewModel().
 */
package ralrera

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import storage.StorageModule
import api.ApiModule
import ridedata.RideSeriesIdDelegate
import products.ProductModule
import credits.CreditsModule
import formatting.FormatterModule

class RalreRaViewModelFactory(
    private val rideId: String,
    private val schedulesUrl: String,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: whatever class is requested, the component's view model is returned
     * as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ComponentBuilder.builder()
            .apiModule(ApiModule.get())
            .storageModule(StorageModule.get())
            .rideSeriesIdDelegate(RideSeriesIdDelegate.get())
            .productModule(ProductModule.get())
            .creditsModule(CreditsModule.get())
            .scheduleRequest(ScheduleRequest(rideId, schedulesUrl))
            .formatterModule(FormatterModule.get())
            .build()
            .viewModel() as T
    }
}
