/*
 * Connects the ride-options step of the shared ride store to its screen. RideOptionsForm.state
 * keeps only an active ride whose content is the options step, turns it into a BookingState.Ready,
 * and emits only when that differs from the last one. Each screen callback sends a private Edit
 * change to the knot. The reducer registered in attach either rewrites the options step or swaps
 * in another step, carrying product, time and series along. A passenger tap adds an AskPassengers
 * action, whose handler pushes the editor arguments into passengerRequests, which sylaVoRequests
 * exposes.
 */
package app.announcement

import app.booking.BookingTimeLabeler
import app.di3.QuantityStrings
import com.dormeria.lib.api.models.ApiProduct
import flow.Feature
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import knot.Knot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import location.Location
import options.Option
import options.PassengerCategory
import options.withValue
import ride.ProductSelectionContent
import ride.RideEvent
import ridemodels.BookingConstraints
import selection.LocationSelection
import text.UiText
import zalnotro.ZalnoTro
import java.util.Optional

/** The ride-options form: the ride's route, time, passengers and options, the taps on them, and the passenger editor. */
interface RideOptionsViewModel {
    val state: Flow<BookingState>

    /** The passenger editor is to open with the ride's passengers and what the product allows. */
    val sylaVoRequests: Observable<EditPassengersArguments>

    fun onOriginClick()

    fun onDestinationClick()

    fun onTimeClick()

    fun onPassengersClick()

    fun onContinueClick()

    /**
     * value is untyped; the reducer stores it with withValue on each option whose key equals
     * option.key, and an unknown key changes nothing.
     */
    fun onRideOptionChanged(option: Option, value: Any)

    fun onPassengersChanged(passengers: List<ZalnoTro>)
}

/**
 * The graph's Booking slot: the ride-options step ([ProductSelectionContent.Options]), which the ride steps open once the
 * backend offers the ride. Origin and destination lead back to the pickup and the drop-off step, the time to the
 * booking-time step; continue confirms the step, and the ride steps create the ride with its passengers and options.
 */
class RideOptionsForm(
    private val knot: Knot<RideEvent>,
    private val timeLabeler: BookingTimeLabeler,
) : RideOptionsViewModel, Feature<RideEvent> {

    /**
     * A PublishSubject replays nothing, so an editor request emitted while no one observes
     * sylaVoRequests is never delivered later.
     */
    private val passengerRequests = PublishSubject.create<EditPassengersArguments>()

    override val sylaVoRequests: Observable<EditPassengersArguments> = passengerRequests

    /**
     * States that are not active, or are active on another step, become an empty Maybe and are
     * skipped; distinctUntilChanged then drops a state equal to the previous one.
     */
    override val state: Flow<BookingState> = knot.state
        .flatMapMaybe { Maybe.fromOptional(Optional.ofNullable((it as? RideEvent.ActiveRideState)?.content as? ProductSelectionContent.Options)) }
        .map { it.toBookingState() }
        .distinctUntilChanged()
        .asFlow()

    override fun attach(knot: Knot<RideEvent>) = knot.registerPrime<Any, Any> {
        changes {
            // Every Edit lands here; if the ride is not active or has left the options step, the
            // state comes back unchanged, so a late tap does nothing.
            reduce<Edit> { change ->
                val active = this as? RideEvent.ActiveRideState ?: return@reduce only
                val step = active.content as? ProductSelectionContent.Options ?: return@reduce only
                when (change) {
                    // Back to the pickup step, seeded with the current departure; product, area,
                    // booking time and series are passed on so they survive the edit.
                    Edit.Origin -> active.copy(
                        content = ProductSelectionContent.Departure(
                            LocationSelection(step.departure), step.product.productArea, step.product, bookingTime = step.bookingTime, series = step.series,
                        ),
                    ).only
                    // Like Origin, but the drop-off step also gets the departure, so the start of
                    // the route is kept.
                    Edit.Destination -> active.copy(
                        content = ProductSelectionContent.Arrival(
                            LocationSelection(step.arrival), step.product.productArea, step.product,
                            departure = step.departure, bookingTime = step.bookingTime, series = step.series,
                        ),
                    ).only
                    // Only the map movement and the product are passed and every other argument is
                    // null, so nothing else from the options step reaches the booking-time step.
                    Edit.Time -> active.copy(
                        content = ProductSelectionContent.ProductDetails(null, null, null, null, active.mapMovement, null, step.product),
                    ).only
                    // The state itself stays as it is; the change only adds AskPassengers with the
                    // current passengers and the limits from bookingConstraints.
                    Edit.Passengers -> active + AskPassengers(EditPassengersArguments(step.passengers, step.product.bookingConstraints()))
                    is Edit.PassengersChanged -> active.copy(content = step.copy(passengers = change.passengers)).only
                    is Edit.OptionChanged -> active.copy(
                        content = step.copy(options = step.options.map { if (it.key == change.option.key) it.withValue(change.value) else it }),
                    ).only
                    Edit.Continue -> active.copy(content = step.copy(isConfirmed = true)).only
                }
            }
        }

        actions {
            // Emits the arguments as a side effect and then switches to a stream that never emits,
            // so this action never feeds a change back into the knot.
            perform<AskPassengers> { doOnNext { passengerRequests.onNext(it.arguments) }.switchMap { Observable.never() } }
        }
    }

    /**
     * Each callback only forwards an Edit to knot.change; all state changes happen in the reducer
     * in attach.
     */
    override fun onOriginClick() = knot.change.accept(Edit.Origin)

    override fun onDestinationClick() = knot.change.accept(Edit.Destination)

    override fun onTimeClick() = knot.change.accept(Edit.Time)

    override fun onPassengersClick() = knot.change.accept(Edit.Passengers)

    override fun onContinueClick() = knot.change.accept(Edit.Continue)

    override fun onRideOptionChanged(option: Option, value: Any) = knot.change.accept(Edit.OptionChanged(option, value))

    override fun onPassengersChanged(passengers: List<ZalnoTro>) = knot.change.accept(Edit.PassengersChanged(passengers))

    /**
     * showGroup is true only when the series has at least one entry, and only options marked
     * visible reach the screen.
     */
    private fun ProductSelectionContent.Options.toBookingState() = BookingState.Ready(
        origin = UiText.of(departure.label()),
        destination = UiText.of(arrival.label()),
        time = timeLabeler.formatBookingTime(bookingTime, product.zoneId, series),
        passenger = UiText.ofQuantity(QuantityStrings.PASSENGERS, passengers.size, passengers.size),
        showGroup = series.isNotEmpty(),
        rideOptions = options.filter { it.visible },
    )

    /**
     * format uses the default locale, so a point at 52.123456, 13.4 reads "52.12346, 13.40000" in
     * English and uses decimal commas where the locale does.
     */
    private fun Location.label(): String = when (this) {
        is Location.Place -> name
        is Location.Area -> name
        is Location.Point -> "%.5f, %.5f".format(coordinate.latitude, coordinate.longitude)
    }

    private sealed interface Edit {
        data object Origin : Edit
        data object Destination : Edit
        data object Time : Edit
        data object Passengers : Edit
        data object Continue : Edit
        data class PassengersChanged(val passengers: List<ZalnoTro>) : Edit
        data class OptionChanged(val option: Option, val value: Any) : Edit
    }

    private data class AskPassengers(val arguments: EditPassengersArguments)
}

/** What a ride of this product can be booked with: how many passengers, of which kinds, with which options, named or not. */
fun ApiProduct.bookingConstraints(): BookingConstraints = BookingConstraints(
    maxPassengers = rideOptions.maxPassengers,
    passengerTypes = passengerTypes.map(::PassengerCategory),
    options = rideOptions.options.map { it.toOption() },
    nameInputEnabled = rideOptions.nameInputEnabled,
)
