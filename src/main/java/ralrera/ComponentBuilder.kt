/*
 * Assembles the departures screen. ComponentBuilder collects an API module, a storage module and a
 * schedule request, and build() fails fast if any of these three is missing. Component.viewModel()
 * then wires a new knot with its loader, error signaler and formatters into a RalreRaViewModel.
 * The view model exposes the knot's state twice, once raw and once mapped to display rows, and
 * starts a load only when loadSchedules() is called. Each viewModel() call creates its own knot
 * and signaler, so view models built from one Component share only the API and the request.
 */
package ralrera

import androidx.lifecycle.ViewModel
import api.ApiModule
import app.di2.DeliveryLayer
import app.di2.DateFormatter
import credits.CreditsModule
import de.halfbit.knot3.Knot
import formatting.FormatterModule
import io.reactivex.rxjava3.core.Observable
import products.GetAllProductsAction
import products.ProductModule
import ridedata.PollingRideObserver
import ridedata.RideSeriesIdDelegate
import signals.Signaler
import storage.StorageModule
import java.util.Locale

/** The station departures of a ride: the knot's state, the departures as shown, and its errors. */
class RalreRaViewModel(
    private val knot: Knot<RalreRaState, ScheduleChange>,
    private val request: ScheduleRequest,
    private val timeFormatter: DateFormatter,
    val errors: Signaler<Any>,
) : ViewModel() {
    val state: Observable<RalreRaState> = knot.state

    /**
     * Rebuilds the whole row list on every state emission, using the same time formatter the knot
     * was built with.
     */
    val departures: Observable<List<RideSeriesEvent>> = knot.state.map { it.toScheduleItems(timeFormatter) }

    /**
     * Sends the request's ride id and URL as a Requested change. Nothing loads until this is
     * called, and each call sends one more change.
     */
    fun loadSchedules() = knot.change.accept(ScheduleChange.Requested(request.rideId, request.schedulesUrl))

    /**
     * Ties the knot's lifetime to the view model, so its work is disposed when the screen's view
     * model is cleared.
     */
    override fun onCleared() = knot.dispose()
}

class ComponentBuilder private constructor() {
    private var apiModule: ApiModule? = null
    private var storageModule: StorageModule? = null
    private var scheduleRequest: ScheduleRequest? = null

    fun apiModule(apiModule: ApiModule) = apply { this.apiModule = apiModule }

    fun storageModule(storageModule: StorageModule) = apply { this.storageModule = storageModule }

    fun rideSeriesIdDelegate(delegate: RideSeriesIdDelegate) = this

    fun productModule(productModule: ProductModule) = this

    fun creditsModule(creditsModule: CreditsModule) = this

    fun formatterModule(formatterModule: FormatterModule) = this

    fun scheduleRequest(scheduleRequest: ScheduleRequest) = apply { this.scheduleRequest = scheduleRequest }

    /**
     * checkNotNull throws IllegalStateException with the given message for the first unset value,
     * so a missing call fails here rather than inside viewModel().
     */
    fun build(): Component = Component(
        checkNotNull(apiModule) { "ApiModule must be set" },
        checkNotNull(storageModule) { "StorageModule must be set" },
        checkNotNull(scheduleRequest) { "ScheduleRequest must be set" },
    )

    class Component internal constructor(
        private val apiModule: ApiModule,
        private val storageModule: StorageModule,
        private val request: ScheduleRequest,
    ) {
        fun viewModel(): RalreRaViewModel {
            // This single API instance backs the product lookup, the schedule loader and the ride
            // poller.
            val api = storageModule.combinedApi
            val layer = DeliveryLayer()
            val timeFormatter = layer.dateFormatter(layer.clockSource(), apiModule.context(), Locale.getDefault())
            val getAllProductsAction = GetAllProductsAction(api)
            val errors = Signaler.create<Any>()
            // The rideId given to the knot comes from the same request that loadSchedules later
            // sends.
            val knot = createRalreRa(
                getAllProductsAction = getAllProductsAction,
                loadRalreRaAction = ApiScheduleLoader(api, getAllProductsAction),
                errorSubject = errors,
                rideObserver = PollingRideObserver(api),
                timeFormatter = timeFormatter,
                timeRangeFormatter = layer.rangeFormatter(timeFormatter),
                rideId = request.rideId,
            )
            return RalreRaViewModel(knot, request, timeFormatter, errors)
        }
    }

    companion object {
        fun builder() = ComponentBuilder()
    }
}
