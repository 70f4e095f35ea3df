package ride

import app.mapstate.AreaSelection
import app.ride.Composer
import com.dormeria.lib.api.models.PassengerApiArea
import camera.MapMovement
import com.dormeria.lib.api.models.ApiProduct
import geo.Area
import station.Station

/**
 * The state of the ride-creation screen's knot: no ride step yet ([Inactive]), or a ride step
 * under way ([ActiveRideState]) whose [ProductSelectionContent] the features reduce. Both carry
 * the user's location.
 */
sealed interface RideEvent {
    val location: UserLocation

    /** Where the map's camera is, or is to be moved to. */
    val areaSelection: AreaSelection

    /** Whether the my-location button can centre the map, must ask for the permission, or waits. */
    val locationPermissionState: LocationPermissionState
        get() = when (location.permissionGranted) {
            null -> LocationPermissionState.NotDetermined
            false -> LocationPermissionState.RequestRequired
            true -> location.point?.let { LocationPermissionState.Available(it) } ?: LocationPermissionState.NotDetermined
        }

    /** How the map's camera is moving. */
    val mapMovement: MapMovement

    val viewport: AreaSelection get() = areaSelection

    /** The ride being created, once there is one. */
    val request: RideRequest?

    val options: RideSettings

    /** Before a ride step: the points the user has planned so far ([origin], [pickup], …), none at first. */
    data class Inactive(
        override val location: UserLocation = UserLocation(),
        override val areaSelection: AreaSelection = WorldView,
        override val mapMovement: MapMovement = MapMovement.IDLE,
        val origin: Planned<Area>? = null,
        val destination: Planned<Area>? = null,
        val pickup: RoutePoint? = null,
        val dropoff: RoutePoint? = null,
        val draft: RideRequest? = null,
        override val request: RideRequest? = null,
        override val options: RideSettings = RideSettings(),
    ) : RideEvent

    data class ActiveRideState(
        val content: ProductSelectionContent,
        private val initialProduct: ApiProduct,
        override val location: UserLocation = UserLocation(),
        val settings: RideSettings = RideSettings(),
        override val areaSelection: AreaSelection = WorldView,
        val decorations: MapDecorations = MapDecorations(),
        override val mapMovement: MapMovement = MapMovement.IDLE,
        val composer: Composer = Composer(),
        val passenger: Passenger = Passenger(),
    ) : RideEvent {
        /** A ride step of [request]'s product; while the product is still chosen (no request), of [NoProduct]. */
        constructor(request: RideRequest?, options: RideSettings, content: ProductSelectionContent, decorations: MapDecorations) :
            this(content, request?.product ?: NoProduct, settings = options, decorations = decorations)

        /** The ride's product: the one the step has chosen, else the one the ride step started with. */
        val product: ApiProduct get() = content.stepProduct() ?: initialProduct

        override val request: RideRequest get() = ride()
        override val options: RideSettings get() = settings

        val step: ProductSelectionContent get() = content
        val selection: ProductSelectionContent get() = content
        val productSelection: ProductSelectionContent get() = content
        val selectionState: ProductSelectionContent get() = content
        val productSelectionContent: ProductSelectionContent get() = content

        /** The ride being created: the inquired one once there is one, else one of [product] at the stations loaded for it. */
        fun ride(): RideRequest =
            (content as? ProductSelectionContent.Loaded)?.ride ?: RideRequest(null, product, stations = composer.stations.filterIsInstance<Station>())

        val ride: RideRequest get() = ride()

        val bookingRequest: RideRequest get() = ride()

        fun copy(selectionState: ProductSelectionContent): ActiveRideState = copy(content = selectionState)

        /** The camera moved to where the user is, at the zoom it has; unchanged while the location is unknown. */
        fun recentered(): ActiveRideState {
            val point = location.point ?: return this
            val zoom = (areaSelection as? AreaSelection.Camera)?.zoom ?: RECENTER_ZOOM
            return copy(areaSelection = AreaSelection.Camera(point.latitude, point.longitude, zoom), mapMovement = MapMovement.ANIMATING)
        }
    }

    typealias IdleRideState = Inactive
    typealias InactiveState = Inactive
    typealias BackPressedEvent = Inactive
    typealias Other = Inactive
    typealias Planning = Inactive
    typealias Active = ActiveRideState
}

/** The passenger of the ride: the [area] of their own (where their rides may also start or end), if any. */
data class Passenger(val area: PassengerApiArea? = null)

/** How this ride creation behaves: [flags] of features switched on for the user. */
data class RideSettings(val flags: FeatureFlags = FeatureFlags())

/** [isEnabled]: the offer collapses on back (and its order is cancelled) instead of being left. */
data class FeatureFlags(val isEnabled: Boolean = false)

/**
 * Where the user is, once the device has told ([point], null before that), and whether the
 * location permission is granted (null while unknown).
 */
data class UserLocation(val point: Area? = null, val permissionGranted: Boolean? = null)

private const val RECENTER_ZOOM = 15f

/** The whole map, before the map has reported where it rests or anything has moved it. */
val WorldView: AreaSelection = AreaSelection.Camera(0.0, 0.0, 0f)

fun RideEvent.withUserLocation(point: Area?): RideEvent = withLocation(location.copy(point = point))

fun RideEvent.withLocation(location: UserLocation): RideEvent = when (this) {
    is RideEvent.Inactive -> copy(location = location)
    is RideEvent.ActiveRideState -> copy(location = location)
}

fun RideEvent.withAreaSelection(areaSelection: AreaSelection): RideEvent = when (this) {
    is RideEvent.Inactive -> copy(areaSelection = areaSelection)
    is RideEvent.ActiveRideState -> copy(areaSelection = areaSelection)
}

/** The my-location button's view of the location: see [RideEvent.locationPermissionState]. */
sealed interface LocationPermissionState {
    data class Available(val location: Area) : LocationPermissionState
    data object NotDetermined : LocationPermissionState
    data object RequestRequired : LocationPermissionState
}

private fun ProductSelectionContent.stepProduct(): ApiProduct? = when (this) {
    is WithProduct -> product
    is ProductSelectionContent.Loaded -> ride.product
    else -> null
}
