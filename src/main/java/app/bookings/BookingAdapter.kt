/*
 * Base view model for the bookings list: subclasses supply Rx streams and actions, and this class
 * adapts them for the screen. Each stream is turned into LiveData on first access. The
 * screen-facing methods such as refresh and cancel only forward to an abstract action. StateInputs
 * builds the concrete BookingListViewModel for one RideFilterType, constructing its API actions
 * and its list-item mapper.
 */
package app.bookings

import address.format.AndroidAddressFormatter
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import api.ApiModule
import app.api.ApiClient
import app.di2.DeliveryLayer
import app.payment2.MoneyFormatter2
import app.payment2.PaymentMethodFormatter
import bookingactions.CreateBookingRequestAction
import bookingactions.GetBookingsForPageAction
import bookingactions.GetInitialBookingsAction
import bookingactions.RideRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import rides.RideFilterType
import storage.StorageModule
import text.UiText
import java.util.Locale

/** The bookings list's view model: its streams, and what the list screen asks of it. */
internal abstract class BookingAdapter : ViewModel() {
    /**
     * Subscriptions added through lifecycle() are all disposed together in onCleared.
     */
    private val disposables = CompositeDisposable()

    fun lifecycle(): CompositeDisposable = disposables

    abstract val bookings: Observable<List<Any>>
    abstract val loadingState: Observable<Boolean>
    abstract val effects: Flow<UiText>
    abstract val navigation: Observable<RideRequest>
    abstract val errorState: Observable<UiText?>

    abstract fun cancelRide(rideId: String)
    abstract fun rebookRide(rideId: String)
    abstract fun showRideDetails(rideId: String)
    abstract fun rateRide(rideId: String)
    abstract fun loadNextPage()
    abstract fun retryLoad()

    /**
     * This is lazy because the subclass sets the abstract streams after this base class's
     * initialisers run, so an eager read here would see them unset. Items that are not a
     * BookingListItem are dropped.
     */
    val rides: LiveData<List<BookingListItem>> by lazy { bookings.map { it.filterIsInstance<BookingListItem>() }.asFlow().asLiveData() }
    val isLoading: LiveData<Boolean> by lazy { loadingState.asFlow().asLiveData() }
    /**
     * True for every errorState value other than UiText.EMPTY, null included.
     */
    val isRefreshing: LiveData<Boolean> by lazy { errorState.map { it != UiText.EMPTY }.asFlow().asLiveData() }
    val events: Flow<UiText> get() = effects
    val rideRequests: Observable<RideRequest> get() = navigation

    /**
     * refresh forwards to retryLoad and retry to loadNextPage; each forwarder below likewise calls
     * exactly one abstract action.
     */
    fun refresh() = retryLoad()
    fun retry() = loadNextPage()
    /** The same trip again. */
    fun rebook(rideId: String) = showRideDetails(rideId)

    /** The return trip (tracked as the return CTA). */
    fun cancel(rideId: String) = cancelRide(rideId)
    fun report(rideId: String) = rateRide(rideId)
    fun showTickets(rideId: String) = rebookRide(rideId)

    override fun onCleared() = disposables.dispose()
}

internal typealias AccountEvent = BookingAdapter

/** Builds the bookings list's view model for one filter. */
internal class StateInputs(private val rideFilterType: RideFilterType) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns a BookingListViewModel through an unchecked cast. Its
     * collaborators are built fresh on each call, using the device's default locale at that
     * moment.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val api = ApiClient.passengerApi()
        val userAuthRepository = StorageModule.get().userAuthRepository
        val layer = DeliveryLayer()
        val clock = layer.clockSource()
        val mapper = RideBookingItemMapper(
            layer.dateFormatter(clock, ApiModule.get().application(), Locale.getDefault()),
            AndroidAddressFormatter(),
            PaymentMethodFormatter(),
            MoneyFormatter2(Locale.getDefault()),
        )
        return BookingListViewModel(
            GetBookingsForPageAction(api, userAuthRepository),
            GetInitialBookingsAction(api, userAuthRepository),
            CreateBookingRequestAction(),
            rideFilterType,
            mapper,
            clock,
        ) as T
    }
}
