package ride

import app.booking.PaymentSelection
import camera.MapMovement
import geofence.GeofenceSpec
import app.constraint.TicketConstraints
import app.options.InitialBookingOptions
import app.product.BookingProduct
import location.Location
import options.Option
import options.PassengerCategory
import selection.PassengerSelection
import app.fare.RideMetadata
import com.dormeria.lib.api.models.ApiAnnouncement
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.PassengerApiArea
import geo.Area
import place.Locatable
import place.toLocatable
import places.AreaValue
import selection.LocationSelection
import selection.withAddress
import station.Station
import java.time.LocalDate

/**
 * The step of an active ride creation: what the bottom sheet and the map show, from product
 * selection over the route points to the offered, booked and confirmed ride.
 */
sealed interface ProductSelectionContent {

    // Each step below is in one kind of each of the four views that read the steps: the transport
    // buttons (Hidden, Loading, Failed, Unavailable, Selected, Confirmed, Offered, Unknown), the
    // route's pins and lines (Loading, Failed, Idle, Departure, Arrival, Empty, Trip.*,
    // OfferedState), the map's camera (Initial, Summary, Form, Pair, Booking, Empty, OfferedState,
    // Loading) and the location picked on the map (Departure, Arrival, Loading, Error, Empty,
    // Confirming, Finished, Initial).

    /** A product or ride is chosen and not yet booked. */
    sealed interface Selected : ProductSelectionContent

    /** What was asked for can't be had. */
    sealed interface Unavailable : ProductSelectionContent

    /** Nothing of the route is being picked. */
    sealed interface Idle : ProductSelectionContent

    /** Nothing of the ride is shown. */
    sealed interface Empty : ProductSelectionContent

    /** The backend's trip for the ride. */
    sealed interface Trip : ProductSelectionContent {
        /** The trip [tripId] (its offered solutions) with the solution [selection] names. */
        sealed interface Chosen : Trip {
            val tripId: RideModel
            val selection: RideRequest
        }

        /** The backend no longer knows the trip's state. */
        sealed interface Expired : Trip

        sealed interface Unavailable : Trip
    }

    /** Before a route: the product is chosen. */
    sealed interface Initial : ProductSelectionContent

    /** The ride is put together, offered or booked. */
    sealed interface Summary : ProductSelectionContent

    /** The ride's details are filled in. */
    sealed interface Form : ProductSelectionContent

    /** The pickup is picked on the map. */
    sealed interface Pair : ProductSelectionContent {
        val pickup: Locatable?
    }

    /** The drop-off is picked on the map. */
    sealed interface Booking : ProductSelectionContent {
        val location: Locatable?
    }

    /** The ride is to be confirmed or booked. */
    sealed interface Confirming : ProductSelectionContent

    /** The ride is booked for good, or can't be any more. */
    sealed interface Finished : ProductSelectionContent

    /** Which end of the route a place is picked for. */
    enum class RoutePoint { ORIGIN, DESTINATION }

    typealias PlaceRole = RoutePoint

    typealias SelectOrigin = Departure

    typealias SelectDestination = Arrival

    /**
     * The pickup of a ride of [product] at [bookingTime] (on each of the [series] dates when a series is planned), picked on
     * the map ([departure]) within [area]; [route] once both ends are known.
     */
    data class Departure(
        val departure: LocationSelection,
        val area: PassengerApiArea?,
        override val product: ApiProduct,
        override val route: Route? = null,
        val bookingTime: BookingProduct = BookingProduct.Unset,
        val series: List<LocalDate> = emptyList(),
    ) : Selected, Pair, WithProduct {
        override val pickup: Locatable? get() = departure.location?.toLocatable()
    }

    /**
     * The drop-off of a ride of [product] from [departure] at [bookingTime] (and its [series] dates), picked on the map
     * ([arrivalLocation]) within [area]; [route] once both ends are known.
     */
    data class Arrival(
        val arrivalLocation: LocationSelection,
        val area: PassengerApiArea?,
        override val product: ApiProduct,
        override val route: Route? = null,
        val departure: Location? = null,
        val bookingTime: BookingProduct = BookingProduct.Unset,
        val series: List<LocalDate> = emptyList(),
    ) : Selected, Booking, WithProduct {
        override val location: Locatable? get() = arrivalLocation.location?.toLocatable()
    }

    /**
     * The ride of [product] from [departure] to [arrival] at [bookingTime] (and its [series] dates), which the backend
     * offers: its [passengers] and [options] are set in the ride-options form, and it is created once [isConfirmed].
     */
    data class Options(
        val departure: Location,
        val arrival: Location,
        override val product: ApiProduct,
        override val route: Route?,
        val bookingTime: BookingProduct,
        val series: List<LocalDate>,
        val options: List<Option>,
        val passengers: List<PassengerSelection> = emptyList(),
        val isConfirmed: Boolean = false,
    ) : Selected, Idle, Form, Confirming, WithProduct

    /** The product choice itself is open, so whether there are products to choose is not asked. */
    fun shouldSkipCheck(): Boolean = this is ProductSelection

    /** What kind of step this is; two steps of one kind may differ in their data. */
    val type: Class<out ProductSelectionContent> get() = javaClass

    /** The ride's pickup and target points, once the step has them. */
    val route: Route? get() = null

    /** The step with [address] given to its route points at the address's area, and to the point picked on the map there. */
    infix fun withAddress(address: AreaValue.Address): ProductSelectionContent = when (this) {
        is Products.Loaded -> copy(route = route?.withAddress(address))
        is Products.Error -> copy(route = route?.withAddress(address))
        is Loaded.Ready -> copy(route = route?.withAddress(address))
        is Departure -> copy(departure = departure.withAddress(address))
        is Arrival -> copy(arrivalLocation = arrivalLocation.withAddress(address))
        else -> this
    }

    /** The product choice among [products], opened over [previous], the camera fitted by [movement]. */
    data class ProductSelection(
        val products: List<GeofenceSpec>,
        val selectedProductId: String?,
        val currentProductId: String?,
        val previous: ProductSelectionContent?,
        val movement: MapMovement = MapMovement.IDLE,
    ) : Selected, Idle, Initial

    /** The chosen [product] before the route is complete: the planned points' pins. */
    data class ProductDetails(
        val draft: RideRequest?,
        val origin: Planned<MapPin>?,
        val destination: Planned<MapPin>?,
        val stop: Planned<MapPin>?,
        val movement: MapMovement,
        override val route: Route?,
        override val product: ApiProduct,
    ) : Selected, Idle, Form, Initial, WithProduct

    /** Pickup and drop-off are known: the ride of [product] is to be confirmed. */
    sealed interface Confirmation : ProductSelectionContent {
        data class WithRoute(
            override val route: Route?,
            val movement: MapMovement,
            val endpoints: RouteEndpoints,
            override val product: ApiProduct,
        ) : Confirmation, Selected, Idle, Summary, Confirming, WithProduct
    }

    /** The products of the selected product's area, as the backend answered, or its error. */
    sealed interface Products : Idle, Form, Initial {
        val products: List<ApiProduct>
        val selectedProduct: ApiProduct?

        data class Loaded(
            val content: ProductsContent,
            override val selectedProduct: ApiProduct?,
            override val route: Route? = null,
        ) : Products, Selected {
            override val products: List<ApiProduct> get() = content.products
        }

        data class Error(
            override val products: List<ApiProduct>,
            override val selectedProduct: ApiProduct?,
            override val route: Route? = null,
        ) : Products, Unavailable
    }

    data object Loading : ProductSelectionContent

    data class Failed(val message: String?) : Empty

    /** The backend has inquired the [ride]: it is ready to book, booked and pending, or unavailable. */
    sealed interface Loaded : Summary {
        val ride: RideRequest

        /**
         * Checkout of the inquired [ride]: its solutions in [lookup], how it is paid, whether
         * its price is known ([status]), and the dates of the series it starts, if any ([series]).
         */
        data class Ready(
            override val ride: RideRequest,
            override val lookup: RideModel,
            override val paymentSelection: PaymentSelection = PaymentSelection.None,
            override val rideDetails: RideDetails? = null,
            val status: RideStatus = RideStatus.Unpriced,
            override val route: Route? = null,
            val bookingOptions: BookingOptions = BookingOptions(),
            val series: List<LocalDate> = emptyList(),
        ) : Loaded, Step.Booking, TicketReminder, Selected, Trip.Chosen, Confirming {
            val snapshot: RideDetails? get() = rideDetails
            override val tripId: RideModel get() = lookup
            override val selection: RideRequest get() = ride
            override val reminderKey: TicketConstraints get() = ride.options()
            override val reminderFlag: InitialBookingOptions get() = bookingOptions.toInitialBookingOptions()
        }

        data class Unavailable(override val ride: RideRequest) :
            Loaded, ProductSelectionContent.Unavailable, Trip.Unavailable, Finished

        /** The ride is booked; the backend has yet to confirm it, or has. */
        sealed interface Pending : Loaded, Trip.Chosen {
            val rideModel: RideModel
            val snapshot: RideDetails?
            override val tripId: RideModel get() = rideModel
            override val selection: RideRequest get() = ride

            data class Confirming(
                override val ride: RideRequest,
                override val rideModel: RideModel,
                override val snapshot: RideDetails? = null,
            ) : Pending, Selected, ProductSelectionContent.Confirming

            /** [isFinal] once the backend will not change the ride any more. */
            data class Confirmed(
                override val ride: RideRequest,
                override val rideModel: RideModel,
                override val snapshot: RideDetails? = null,
                val isFinal: Boolean = false,
            ) : Pending, Finished {
                val rideId: String? get() = ride.id
            }
        }
    }

    /** Solutions the backend offers for the ride [rideId], to choose from. */
    sealed interface OfferedState : Selected, Confirming {
        val rideId: String?

        data class Loading(override val rideId: String?) : OfferedState

        data class Selected(
            val snapshot: RideDetails,
            val area: Area?,
            override val rideId: String?,
            override val product: ApiProduct,
            val endpoints: Endpoints,
        ) : OfferedState, WithProduct

        data class Solutions(
            val snapshot: RideDetails,
            val area: Area?,
            override val rideId: String?,
            val ride: RideModel,
            override val product: ApiProduct,
            val endpoints: Endpoints,
        ) : OfferedState, WithProduct {
            val result: OfferedSolutions get() = OfferedSolutions(ride.solutions, endpoints.kind)
        }

        typealias OfferedStateSolutions = Solutions
    }

    /** The sheet is hidden over [previous], which shows again on back. */
    data class Hidden(val previous: ProductSelectionContent) : Empty

    /**
     * The backend's offer (the order [order] of inquiry [requestId]) for the [selection] out of
     * [products], on the route [location]; shown in full or collapsed.
     */
    sealed interface Offered : Idle, Summary, Confirming {
        val products: List<ApiProduct>
        val selection: ApiProduct?
        val requestId: String
        val location: Route?

        data class Expanded(
            override val products: List<ApiProduct>,
            override val selection: ApiProduct?,
            override val requestId: String,
            override val location: Route?,
            val order: Order,
        ) : Offered {
            override val route: Route? get() = location
        }

        data class Collapsed(
            override val products: List<ApiProduct>,
            override val selection: ApiProduct?,
            override val requestId: String,
            override val location: Route?,
        ) : Offered {
            override val route: Route? get() = location
        }
    }

    /** An order of [request] whose state the app doesn't know, or that was cancelled. */
    sealed interface Unknown : Trip.Expired, Summary, Finished {
        val request: RideRequest
        val order: Order
        val details: RideDetails?

        data class Other(
            override val request: RideRequest,
            override val order: Order,
            override val details: RideDetails? = null,
            val booking: BookingInfo? = null,
        ) : Unknown

        data class Cancelled(
            override val request: RideRequest,
            override val order: Order,
            override val details: RideDetails? = null,
        ) : Unknown
    }

    sealed interface Step : ProductSelectionContent {
        /** Checkout of the inquired [ride]: its offered solutions in [lookup] and how it is paid. */
        sealed interface Booking : Step {
            val lookup: RideModel
            val ride: RideRequest
            val paymentSelection: PaymentSelection
            val rideDetails: RideDetails?

            typealias Payment = Loaded.Ready
        }
    }

    /**
     * A step where the ticket reminder applies: the tickets the product asks about ([reminderKey])
     * and the options chosen so far ([reminderFlag]).
     */
    sealed interface TicketReminder : ProductSelectionContent {
        val reminderKey: TicketConstraints
        val reminderFlag: InitialBookingOptions
    }

    typealias Confirmed = Loaded.Pending.Confirmed

    typealias Selecting = BookingTimeStep

    /** The step that reminds of a missing payment method: checkout. */
    typealias DialogStep = Step.Booking

    sealed interface State {
        typealias Selected = Step.Booking
    }

    typealias Error = Failed
}

/** What the backend answered for the products step: the products and their announcements. */
data class ProductsContent(
    val products: List<ApiProduct>,
    val notifications: List<ApiAnnouncement>? = null,
)

/** The ends of the ride whose solutions are offered, its [route], the time it is searched for and the [series] it starts. */
data class Endpoints(
    val origin: Location,
    val destination: Location,
    val route: Route?,
    val bookingTime: BookingProduct,
    val series: List<LocalDate>,
) {
    /** Searched to leave at the booking time, or, for a time of arrival, to arrive by it. */
    val kind: search.SolutionKind
        get() = if ((bookingTime as? BookingProduct.ScheduledTime)?.lounge == app.location.LocationKind.Arrival) {
            search.SolutionKind.Timed.ArriveBy
        } else {
            search.SolutionKind.Timed.DepartAt
        }
}

/** The [solutions] offered for a ride, and how they were searched. */
data class OfferedSolutions(val solutions: List<com.dormeria.lib.api.models.ApiOfferedSolution>, val kind: search.SolutionKind)

/** The ride being created: its id once the backend has one, the product, the chosen solution and the product's [stations] it can start or end at. */
data class RideRequest(
    val id: String?,
    val product: ApiProduct,
    val solutionId: String? = null,
    val stations: List<Station> = emptyList(),
) {
    /** The solution chosen for the ride. */
    val offerId: String? get() = solutionId

    /** The service area of the ride's product. */
    fun o(): PassengerApiArea? = product.productArea

    /** The passenger categories and tickets the product offers. */
    fun options(): TicketConstraints = TicketConstraints(product.passengerTypes.map(::PassengerCategory))
}

/** An order the backend made for a ride inquiry. */
data class Order(val id: String)

/** The booking of a ride as the backend tells it: its state (draft, accepted, picked_up, …). */
data class BookingInfo(val status: String?)

/** What the backend tells about a ride beyond its solutions. */
data class RideDetails(val metadata: RideMetadata? = null)

/** A step of the ride of one [product]. */
interface WithProduct {
    val product: ApiProduct
}
