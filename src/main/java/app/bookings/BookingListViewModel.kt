/*
 * Drives a paged booking list through a knot store. The public methods push changes into the
 * store, and the reducer turns each change into a new BookingListState plus at most one action.
 * The perform blocks run those actions on Dispatchers.IO and feed their results back in as further
 * changes. The screen reads the state stream through bookings, loadingState and errorState, and
 * reads one-shot MessageCenterListener actions, which a watch forwards into actionSubject and
 * which effects and navigation split by type. A booking id that cannot be found in rideBookings
 * produces a generic error message instead of a request.
 */
package app.bookings

import androidx.lifecycle.viewModelScope
import bookingactions.CreateBookingRequestAction
import bookingactions.GetBookingsForPageAction
import bookingactions.GetInitialBookingsAction
import bookingactions.RideRequest
import com.jakewharton.rxrelay3.PublishRelay
import de.halfbit.knot3.knot
import flow.logKnotEvents
import interop.collectIn
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import rides.RideFilterType
import strings.StringRes
import text.UiText
import app.di2.ClockSource

internal class BookingListViewModel(
    getBookingsForPageAction: GetBookingsForPageAction,
    getInitialBookingsAction: GetInitialBookingsAction,
    createBookingRequestAction: CreateBookingRequestAction,
    private val rideFilterType: RideFilterType,
    private val rideBookingItemFormatter: RideItemMapper,
    private val timeProvider: ClockSource,
) : BookingAdapter() {

    /**
     * Carries one-shot MessageCenterListener actions. A PublishRelay keeps no history, so an
     * action emitted while nothing subscribes to effects or navigation is lost.
     */
    private val actionSubject = PublishRelay.create<MessageCenterListener>()

    /**
     * This must stay above the overriding properties below, because their initializers read
     * store.state during construction. A store declared later would still be null at that point.
     */
    private val store = createStore(
        getBookingsForPageAction,
        getInitialBookingsAction,
        createBookingRequestAction
    )

    init {
        // Ties the store's subscriptions to lifecycle() through plusAssign, so they end when that
        // container is disposed.
        lifecycle() += store
    }

    /**
     * Series bookings come first, then ride bookings, each run through the formatter.
     * distinctUntilChanged skips a re-emission when a state change, such as isLoading flipping,
     * leaves the formatted list equal.
     */
    override val bookings: Observable<List<Any>> =
        store.state.map { obs ->
            obs.run {
                seriesBookings.map {
                    rideBookingItemFormatter.formatSeriesBooking(
                        it
                    )
                } + rideBookings.map {
                    rideBookingItemFormatter.formatRideBooking(
                        it,
                        rideFilterType
                    )
                }
            }
        }.distinctUntilChanged()

    override val loadingState: Observable<Boolean> =
        store.state.map { it.isLoading }.distinctUntilChanged()

    /**
     * Only ShowError actions reach this stream, reduced to their message text.
     */
    override val effects: Flow<UiText> = actionSubject
        .ofType<MessageCenterListener.ShowError>()
        .map { it.message }
        .collectIn(viewModelScope)

    override val navigation: Observable<RideRequest> = actionSubject
        .ofType<MessageCenterListener.NavigateToRide>()
        .map { it.request }

    override val errorState: Observable<UiText?> =
        store.state.map { it.error }.distinctUntilChanged()

    /**
     * The ride methods only wrap the id in a change. The matching reducer branch looks the booking
     * up, so an id missing from rideBookings ends in a generic error rather than a request.
     */
    override fun cancelRide(rideId: String) {
        store.change.accept(Section(rideId))
    }

    override fun rebookRide(rideId: String) {
        store.change.accept(BuyCreditsItem(rideId))
    }

    override fun showRideDetails(rideId: String) {
        store.change.accept(UserTrackingPort(rideId))
    }

    override fun rateRide(rideId: String) {
        store.change.accept(ShowRideDetails(rideId))
    }

    override fun loadNextPage() {
        // The reducer ignores this while a load is running or once endReached is set.
        store.change.accept(ScreenModel.LoadNextPage)
    }

    override fun retryLoad() {
        store.change.accept(ScreenModel.Retry)
    }

    // The page that follows the one carried by the action.
    private val Action.nextPage: Int
        get() = page + 1

    /**
     * Builds the store from the three actions. rideFilterType and timeProvider are read from the
     * view model's own properties.
     */
    private fun createStore(
        getBookingsForPageAction: GetBookingsForPageAction,
        getInitialBookingsAction: GetInitialBookingsAction,
        createBookingRequestAction: CreateBookingRequestAction
    ) =
        knot<BookingListState, ScreenModel, Any> {
            logKnotEvents("BookingList")

            state {
                // Only the filter type is set here; every other field starts at its default.
                initial = BookingListState(rideFilterType = rideFilterType)
            }

            changes {
                // Each branch returns a new state together with zero or one action, and only means
                // no action.
                reduce { change ->
                    when (change) {
                        ScreenModel.LoadNextPage -> {
                            // Prevents overlapping or pointless fetches. Otherwise the current
                            // page goes into Action, and perform asks for nextPage: with page 2
                            // loaded, getPage(3) is called.
                            if (isLoading || endReached) {
                                only
                            } else {
                                copy(
                                    isLoading = true
                                ) + Action(
                                    page = page,
                                    rideFilterType = rideFilterType
                                )
                            }
                        }

                        is Section -> {
                            // Section reverses the trip. A booking from A to B yields a request
                            // from B to A with the same product and no times given.
                            val booking = rideBookings.find {
                                it.id == change.rideId
                            } ?: return@reduce this + MessageCenterListener.ShowError(
                                UiText.fromResource(StringRes.genericError)
                            )

                            copy(
                                isLoading = true
                            ) + RegistrationChange(
                                origin = booking.destination,
                                destination = booking.origin,
                                product = booking.product
                            )
                        }
                        is UserTrackingPort -> {
                            // UserTrackingPort keeps the booking's direction as it is.
                            val booking = rideBookings.find {
                                it.id == change.rideId
                            } ?: return@reduce this + MessageCenterListener.ShowError(
                                UiText.fromResource(StringRes.genericError)
                            )

                            copy(
                                isLoading = true
                            ) + RegistrationChange(
                                origin = booking.origin,
                                destination = booking.destination,
                                product = booking.product
                            )
                        }
                        is ShowRideDetails -> {
                            // ShowRideDetails reverses direction and fills start and end time
                            // options computed from the booking and timeProvider.
                            val booking = rideBookings.find {
                                it.id == change.rideId
                            } ?: return@reduce this + MessageCenterListener.ShowError(
                                UiText.fromResource(StringRes.genericError)
                            )

                            copy(
                                isLoading = true
                            ) + RegistrationChange(
                                origin = booking.destination,
                                destination = booking.origin,
                                product = booking.product,
                                startTime = OptionModels.startOptions(booking, timeProvider),
                                endTime = OptionModels.endOptions(booking, timeProvider)
                            )
                        }

                        is BuyCreditsItem -> {
                            // BuyCreditsItem also reverses direction, but its time options are
                            // computed from the booking alone, without timeProvider.
                            val booking = rideBookings.find {
                                it.id == change.rideId
                            } ?: return@reduce this + MessageCenterListener.ShowError(
                                UiText.fromResource(StringRes.genericError)
                            )

                            copy(
                                isLoading = true
                            ) + RegistrationChange(
                                origin = booking.destination,
                                destination = booking.origin,
                                product = booking.product,
                                startTime = OptionModels.startOptions(booking),
                                endTime = OptionModels.endOptions(booking)
                            )
                        }

                        is CreditsViewModel -> {
                            // The created request ends loading and becomes a NavigateToRide
                            // action, which the watch relays to navigation.
                            copy(isLoading = false) + MessageCenterListener.NavigateToRide(
                                request = change.request
                            )
                        }

                        is ScreenModel.Error -> {
                            // Clears loading but leaves the lists and the error field unchanged.
                            // The message goes out once, through effects.
                            copy(
                                isLoading = false
                            ) + MessageCenterListener.ShowError(
                                message = change.message
                            )
                        }

                        is ScreenModel.LoadNextPage.Loaded -> {
                            // Page 1 replaces the list, so a reload does not duplicate entries;
                            // any later page is appended. page takes the value reported by the
                            // result, and the next LoadNextPage moves one past it.
                            copy(
                                rideBookings = if (change.page == 1) change.bookings else rideBookings + change.bookings,
                                isLoading = false,
                                page = change.page,
                                endReached = change.endReached
                            ).only
                        }
                        is ScreenModel.InitialLoaded -> {
                            // Replaces both lists wholesale. page is not touched here, so it keeps
                            // its current value.
                            copy(
                                rideBookings = change.rideBookings,
                                seriesBookings = change.seriesBookings,
                                isLoading = false,
                                endReached = change.endReached,
                                initialLoaded = change.initialLoaded
                            ).only
                        }
                        ScreenModel.Retry -> {
                            // Ignored during any load. Otherwise it resets paging to page 1,
                            // clears endReached and starts a full initial fetch through
                            // AppComponent.
                            if (isLoading) {
                                only
                            } else {
                                copy(
                                    isLoading = true,
                                    page = 1,
                                    endReached = false
                                ) + AppComponent(
                                    rideFilterType = rideFilterType
                                )
                            }
                        }
                    }
                }
            }

            actions {
                perform<Action> {
                    // flatMapLatest cancels the work for an older Action when a newer one arrives,
                    // so only the latest page request can produce a change. A failure without a
                    // message falls back to the generic error text.
                    asFlow().flatMapLatest { flowState ->
                        flowOf(
                            with(flowState) {
                                getBookingsForPageAction.getPage(
                                    nextPage,
                                    rideFilterType
                                ).let {
                                    when (it) {
                                        is GetBookingsForPageAction.Result.Failure -> ScreenModel.Error(
                                            message = it.message ?: UiText.fromResource(StringRes.genericError)
                                        )

                                        is GetBookingsForPageAction.Result.Success -> ScreenModel.LoadNextPage.Loaded(
                                            page = it.page,
                                            bookings = it.bookings,
                                            endReached = it.endReached
                                        )
                                    }
                                }
                            }
                        )
                    }.asObservable(Dispatchers.IO)
                }

                perform<AppComponent> {
                    // Initial loads follow the same latest-wins handling and fallback message as
                    // page loads.
                    asFlow().flatMapLatest {
                        flowOf(
                            with(it) {
                                getInitialBookingsAction.getInitial(
                                    rideFilterType
                                ).let {
                                    when (it) {
                                        is GetInitialBookingsAction.Result.Failure -> ScreenModel.Error(
                                            message = it.message ?: UiText.fromResource(StringRes.genericError)
                                        )
                                        is GetInitialBookingsAction.Result.Success -> ScreenModel.InitialLoaded(
                                            rideBookings = it.rideBookings,
                                            seriesBookings = it.seriesBookings,
                                            endReached = it.endReached,
                                            initialLoaded = it.initialLoaded
                                        )
                                    }
                                }
                            }
                        )
                    }.asObservable(Dispatchers.IO)
                }

                perform<RegistrationChange> {
                    // This uses map rather than flatMapLatest, so each RegistrationChange is
                    // handled in turn and none is dropped. Each one produces a CreditsViewModel
                    // change carrying the created request.
                    asFlow().map {
                        with(it) {
                            val request = createBookingRequestAction.create(
                                origin = origin,
                                destination = destination,
                                product = product,
                                startTime = startTime,
                                endTime = endTime
                            )

                            CreditsViewModel(
                                request = request
                            )
                        }
                    }.asObservable(Dispatchers.IO)
                }

                watch<MessageCenterListener> {
                    // Every MessageCenterListener action is pushed into actionSubject, the only
                    // source that effects and navigation read from.
                    this@BookingListViewModel.actionSubject.accept(it)
                }
            }
        }
}
