package effects

import app.booking.InquiryResult
import app.booking.Input
import app.booking.RideCreator
import app.booking.RideCreatorContract
import app.booking.RideInquirer
import app.booking.RideInquiryRepository
import app.api.CombinedApi
import app.events.Dispatcher
import destinations.MissingEmailDestination
import navigation.Destination
import app.mapstate.AreaSelection
import app.product.BookingProduct
import camera.MapMovement
import dagger.internal.Factory
import destinations.RidesDestination
import dagger.internal.Provider
import flow.Feature
import flow.flowPerform
import io.reactivex.rxjava3.core.Maybe
import knot.Knot
import kotlinx.coroutines.flow.map
import location.Location
import notification.AppNotification
import notification.NotificationSender
import outcome.Result2
import places.AreaValue
import places.Place
import app.announcement.bookingConstraints
import app.options.InitialBookingOptions
import ride.BookingTime
import ride.BookingTimeStep
import ride.ProductSelectionContent
import ride.RideEvent
import ride.RideDetails
import ride.Endpoints
import ride.Route
import ride.RoutePoint
import ride.WorldView
import selection.LocationSelection
import selection.selectedLocation
import strings.StringRes
import text.UiText
import java.util.Optional

/**
 * The ride's steps after its booking time: the pickup, then the drop-off, each picked (under the map's centre pin,
 * which follows the map as it is dragged, or in the location search) and confirmed in its lounge step, each with the series planned with the
 * booking time; then the ride inquiry for both
 * ends at the booking time and, when the backend offers the ride, its passengers and options (the ride-options step), and
 * once they are confirmed the ride created with them, whose offered solutions the live ride updates bring to the offers
 * list ([app.announcement.OfferList]). A ride that can't
 * be had is told (a user without an e-mail is asked for it), and the drop-off (or the options) can be confirmed again.
 */
class RideSteps(
    private val inquirer: RideInquirer,
    private val rideCreator: RideCreatorContract,
    private val notificationSender: NotificationSender,
    private val router: Dispatcher<Any>,
) : Feature<RideEvent> {

    override fun attach(knot: Knot<RideEvent>) = knot.registerPrime<Any, Any> {
        events {
            source {
                knot.state.ofType(RideEvent.ActiveRideState::class.java)
                    .map { it.content }
                    .distinctUntilChanged()
                    .flatMapMaybe { content -> Maybe.fromOptional(Optional.ofNullable(content.confirmedStep())) }
            }
            source {
                // The map comes to rest after the user dragged it: the route end being picked moves under the centre pin.
                knot.state.ofType(RideEvent.ActiveRideState::class.java)
                    .buffer(2, 1)
                    .filter { (before, now) -> before.mapMovement == MapMovement.DRAGGING && now.mapMovement == MapMovement.IDLE }
                    .flatMapMaybe { (_, now) -> Maybe.fromOptional(Optional.ofNullable(now.mapCentre()?.let(::PinMoved))) }
            }
        }

        changes {
            reduce<StepConfirmed> {
                val active = this as? RideEvent.ActiveRideState ?: return@reduce only
                when (val content = active.content) {
                    is BookingTimeStep -> active.copy(
                        content = ProductSelectionContent.Departure(
                            LocationSelection(active.mapCentre()), active.product.productArea, active.product, bookingTime = content.bookingTime.value,
                            series = content.seriesMetaData?.takeIf { it.isEnabled }?.selectedDates.orEmpty(),
                        ),
                    ).only

                    is ProductSelectionContent.Departure -> active.copy(
                        content = ProductSelectionContent.Arrival(
                            LocationSelection(active.mapCentre()), content.area, content.product,
                            departure = content.departure.location, bookingTime = content.bookingTime, series = content.series,
                        ),
                    ).only

                    is ProductSelectionContent.Arrival -> {
                        val departure = content.departure
                        val arrival = content.arrivalLocation.location
                        if (departure == null || arrival == null) only else active + Request(content.product, departure, arrival, content.bookingTime)
                    }

                    is ProductSelectionContent.Options -> active + Create(content)

                    else -> only
                }
            }

            reduce<PinMoved> { change ->
                val active = this as? RideEvent.ActiveRideState ?: return@reduce only
                when (val content = active.content) {
                    is ProductSelectionContent.Departure -> active.copy(content = content.copy(departure = selectedLocation(change.centre))).only
                    is ProductSelectionContent.Arrival -> active.copy(content = content.copy(arrivalLocation = selectedLocation(change.centre))).only
                    else -> only
                }
            }

            reduce<RideAvailable> { change ->
                val active = this as? RideEvent.ActiveRideState ?: return@reduce only
                val content = active.content as? ProductSelectionContent.Arrival ?: return@reduce only
                val request = change.request
                val route = Route(RoutePoint(request.departure.coordinate), RoutePoint(request.arrival.coordinate))
                active.copy(
                    content = ProductSelectionContent.Options(
                        request.departure, request.arrival, content.product, route, content.bookingTime, content.series,
                        content.product.bookingConstraints().options,
                    ),
                ).only
            }

            reduce<RideCreated> { change ->
                val active = this as? RideEvent.ActiveRideState ?: return@reduce only
                val content = active.content as? ProductSelectionContent.Options ?: return@reduce only
                active.copy(
                    content = ProductSelectionContent.OfferedState.Selected(
                        RideDetails(), null, change.rideId, content.product,
                        Endpoints(content.departure, content.arrival, content.route, content.bookingTime, content.series),
                    ),
                ).only
            }

            reduce<RideRefused> { change ->
                change.destination?.let(router::accept)
                    ?: notificationSender.send(AppNotification("ride_request", AppNotification.NotificationType.WARNING, UiText.EMPTY, change.message, false, null))
                val active = this as? RideEvent.ActiveRideState ?: return@reduce only
                when (val content = active.content) {
                    is ProductSelectionContent.Arrival ->
                        active.copy(content = content.copy(arrivalLocation = selectedLocation(content.arrivalLocation.location))).only
                    is ProductSelectionContent.Options -> active.copy(content = content.copy(isConfirmed = false)).only
                    else -> only
                }
            }
        }

        actions {
            flowPerform<Request> { map { request -> request.send() } }
            flowPerform<Create> { map { create -> create.step.create() } }
        }
    }

    /** Inquires the ride; when the backend offers it, its options are chosen next. */
    private suspend fun Request.send(): Any {
        val input = Input.Both(Place.Area(departure.coordinate), Place.Area(arrival.coordinate), bookingTime)
        val inquiry = inquirer.inquire(product, input)
        if (inquiry !is Result2.Success || inquiry.value !is InquiryResult.Available) return RideRefused(UiText.fromResource(StringRes.bookingUnavailableHint))
        return RideAvailable(this)
    }

    /** Creates the offered ride with the passengers and options chosen for it. */
    private suspend fun ProductSelectionContent.Options.create(): Any {
        val outcome = rideCreator.createRide(
            "", bookingTime, departure.toAreaValue(), arrival.toAreaValue(), InitialBookingOptions(passengers, options),
        )
        return when (outcome) {
            is RideCreatorContract.Outcome.Created -> RideCreated(outcome.rideId)
            is RideCreatorContract.Outcome.Failure.Error -> RideRefused(outcome.message ?: UiText.fromResource(StringRes.genericError))
            RideCreatorContract.Outcome.Failure.EmailMissing -> RideRefused(UiText.EMPTY, MissingEmailDestination)
            RideCreatorContract.Outcome.Failure.FailedPayments -> RideRefused(UiText.EMPTY, RidesDestination.FailedPayments)
            is RideCreatorContract.Outcome.Failure -> RideRefused(UiText.fromResource(StringRes.genericError))
        }
    }

    /** The point under the map's centre pin, where a route end is picked first; none before the map has told where it rests. */
    private fun RideEvent.mapCentre(): Location? = (viewport as? AreaSelection.Camera)?.takeIf { it != WorldView }?.let { Location.Point(it.area) }

    private fun Location.toAreaValue() = AreaValue.Location(coordinate, (this as? Location.Place)?.name)

    /** The step whose choice is confirmed: the booking time fixed, the pickup or the drop-off confirmed. */
    private fun ProductSelectionContent.confirmedStep(): StepConfirmed? = when {
        this is BookingTimeStep && bookingTime is BookingTime.Fixed -> StepConfirmed
        this is ProductSelectionContent.Departure && departure.isConfirmed -> StepConfirmed
        this is ProductSelectionContent.Arrival && arrivalLocation.isConfirmed -> StepConfirmed
        this is ProductSelectionContent.Options && isConfirmed -> StepConfirmed
        else -> null
    }

    private data object StepConfirmed

    private data class Request(
        val product: com.dormeria.lib.api.models.ApiProduct,
        val departure: Location,
        val arrival: Location,
        val bookingTime: BookingProduct,
    )

    private data class RideAvailable(val request: Request)

    private data class Create(val step: ProductSelectionContent.Options)

    private data class RideCreated(val rideId: String)

    /** A ride refused: its message is told, or the screen that lets the user mend it opens. */
    private data class RideRefused(val message: UiText, val destination: Destination? = null)

    private data class PinMoved(val centre: Location)
}

/** The graph's CreateBooking slot: [RideSteps] over the backend ([bookingService]) and the in-app notifications. */
class CreateBookingEffectFactory private constructor(
    private val bookingService: Provider<CombinedApi>,
    private val notificationSender: Provider<NotificationSender>,
    private val router: Provider<Dispatcher<Any>>,
) : Factory<Feature<RideEvent>> {
    override fun get(): Feature<RideEvent> =
        RideSteps(RideInquiryRepository(bookingService.get()), RideCreator(bookingService.get()), notificationSender.get(), router.get())

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun create(
            bookingService: Provider<CombinedApi>, bookingRules: Provider<*>, bookingDao: Provider<*>, passengerProfile: Provider<*>,
            departureTime: Provider<*>, bookingValidator: Provider<*>, notificationSender: Provider<NotificationSender>, tracker: Provider<*>,
            mainScheduler: Provider<*>, router: Provider<Dispatcher<Any>>,
        ) = CreateBookingEffectFactory(bookingService, notificationSender, router)
    }
}
