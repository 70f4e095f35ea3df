package app.di

import androidx.fragment.app.Fragment
import app.booking.BookingDelegate
import app.booking.PaymentSelection
import app.booking.RideSeriesRepository
import app.booking.RideStateRef
import app.booking.RideStatus
import app.booking.RideValidityStateHolder
import app.booking.Storage
import app.di2.DateFormatter
import app.events.Dispatcher
import app.map.CancelRide
import app.notification.Logger
import app.payment2.SuspendingLauncher
import com.jakewharton.rxrelay3.PublishRelay
import dagger.internal.Factory
import dagger.internal.Provider
import flow.Feature
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import knot.Knot
import knot.compositeKnot
import ride.ProductSelectionContent
import ride.RideEvent
import java.util.Optional
import text.UiText

/**
 * The screen's checkout: [booking] reduces the checkout store ([checkout], of [RideValidityStateHolder],
 * empty until a ride reaches its checkout), which it starts once the screen installs its plug-ins. The
 * ride step's inquired ride, once its solution is chosen, reaches the checkout, and each update of it
 * (a booked ride being confirmed) follows there; a cancelled ride is cancelled at the backend by the ride step's
 * cancellation. Its sheet reads the checkout through [BookingDelegate].
 */
class CheckoutPlugIn(
    private val booking: RideBookingFeature,
    private val checkout: Knot<RideValidityStateHolder>,
) : Feature<RideEvent>, BookingDelegate {
    override fun observeState() = booking.observeLoading()

    override fun observeValidity() = booking.observeValidity()

    private val stationDetails = PublishRelay.create<NavigateToStationDetailsData>()

    /** The station details that the itinerary asks for. */
    override fun observeNavigation(): Observable<NavigateToStationDetailsData> = stationDetails.hide()

    override fun select(fragment: Fragment) = booking.bind(fragment)

    override fun observeProgress() = booking.observeState()

    override fun observeProgressText() = booking.observeEvents()

    override fun observeCancelVisible() = booking.observeNavigation()

    override fun cancelProgress() = booking.cancel()

    override fun observeAnnouncement() = booking.observeSecondsUntilStart()

    override fun attach(knot: Knot<RideEvent>) {
        booking.attach(checkout)
        knot.registerPrime<CancelRide, Any> { changes { reduce<CancelRide> { this + it } } }
        knot.registerPrime<NavigateToStationDetailsData, NavigateToStationDetailsData> {
            changes { reduce<NavigateToStationDetailsData> { this + it } }
            actions { watch<NavigateToStationDetailsData>(stationDetails::accept) }
        }
        checkout.registerPrime<RideAtCheckout, Any> {
            events {
                source {
                    knot.state.ofType(RideEvent.ActiveRideState::class.java)
                        .flatMapMaybe { Maybe.fromOptional(Optional.ofNullable(it.atCheckout())) }
                        .distinctUntilChanged()
                }
            }
            changes {
                reduce<RideAtCheckout> { change ->
                    val current = (this as? RideValidityStateHolder.Ride)?.rideState as? RideStateRef.Checkout.Ride
                    val step = when {
                        current?.selection?.rideId != change.selection.rideId ->
                            RideStateRef.Checkout.Ride.Ready(change.selection, change.ride, change.payment, change.series)
                        current is RideStateRef.Checkout.Ride.Placed -> current.copy(ride = change.ride)
                        current is RideStateRef.Checkout.Ride.Cancelled -> current
                        else -> RideStateRef.Checkout.Ride.Ready(change.selection, change.ride, change.payment, change.series)
                    }
                    RideValidityStateHolder.Ride(step, RideValidityStateHolder.Region(change.ride.timeZone)).only
                }
            }
            actions {
                watch<CancelRide> { knot.change.accept(it) }
            }
        }
        checkout.start()
    }
}

/** The ride the screen's ride step has at its checkout: its solution, the ride as the backend tells it, its payment and its series. */
private data class RideAtCheckout(
    val selection: RideStateRef.Selection,
    val ride: RideStateRef.RideInfo,
    val payment: PaymentSelection,
    val series: RideStateRef.Series? = null,
)

/** The inquired ride once its solution is chosen and its start known (ready to book, or booked), with its planned series, else null. */
private fun RideEvent.ActiveRideState.atCheckout(): RideAtCheckout? {
    val (ride, model, payment) = when (val step = content) {
        is ProductSelectionContent.Loaded.Ready -> Triple(step.ride, step.lookup, step.paymentSelection)
        is ProductSelectionContent.Loaded.Pending -> Triple(step.ride, step.rideModel, PaymentSelection.None)
        else -> return null
    }
    val dates = (content as? ProductSelectionContent.Loaded.Ready)?.series.orEmpty()
    val id = ride.id ?: return null
    val solutionId = ride.solutionId ?: return null
    val startTime = model.pickup?.time ?: return null
    val info = RideStateRef.RideInfo(id, model.version, bookingStatusOf(model.state), product.zoneId, model.offerExpiresAt, startTime, model.solutions)
    val series = dates.takeIf { it.isNotEmpty() }?.let { RideStateRef.Series(RideStateRef.Origin(startTime), RideStateRef.SeriesPlan(it)) }
    return RideAtCheckout(RideStateRef.Selection(id, solutionId), info, payment, series)
}

/** The booking status of a ride in the backend's [state]: offered as a draft, booked, confirmed, or gone. */
private fun bookingStatusOf(state: String?): RideStatus = when (state) {
    null, "draft" -> RideStatus.Pending.Offered
    "passenger_accepted" -> RideStatus.Pending.Processing
    "cancelled", "rejected" -> RideStatus.Pending.Unavailable
    else -> RideStatus.Confirmed
}

/** Builds the checkout store and its [RideBookingFeature] through the first-commit [CoreServicesProvider]. */
class CheckoutPlugInFactory private constructor(
    private val snackbarEventQueue: Provider<Dispatcher<UiText>>,
    private val purchaseBookingAction: Provider<SuspendingLauncher>,
    private val createRideSeriesAction: Provider<RideSeriesRepository>,
    private val timeFormatter: Provider<DateFormatter>,
    private val calculateBookingValidity: Provider<Storage>,
    private val navigationEvents: Provider<Dispatcher<Any>>,
    private val rideSeriesNotifier: Provider<Logger>,
) : Factory<CheckoutPlugIn> {
    override fun get(): CheckoutPlugIn {
        val checkout = compositeKnot<RideValidityStateHolder> { state { initial = RideValidityStateHolder.Empty } }
        val booking = CoreServicesProvider.createServices(
            checkout, snackbarEventQueue.get(), purchaseBookingAction.get(), createRideSeriesAction.get(), timeFormatter.get(),
            calculateBookingValidity.get(), navigationEvents.get(), rideSeriesNotifier.get(),
        )
        return CheckoutPlugIn(booking, checkout)
    }

    companion object {
        @JvmStatic
        fun create(
            snackbarEventQueue: Provider<Dispatcher<UiText>>,
            purchaseBookingAction: Provider<SuspendingLauncher>,
            createRideSeriesAction: Provider<RideSeriesRepository>,
            timeFormatter: Provider<DateFormatter>,
            calculateBookingValidity: Provider<Storage>,
            navigationEvents: Provider<Dispatcher<Any>>,
            rideSeriesNotifier: Provider<Logger>,
        ) = CheckoutPlugInFactory(
            snackbarEventQueue, purchaseBookingAction, createRideSeriesAction, timeFormatter, calculateBookingValidity, navigationEvents,
            rideSeriesNotifier,
        )
    }
}
