/*
 * Dagger-style factories build the ride-creation screen's composite delegates: each get asks its
 * providers for parts and wraps them. Two adapters, RouteMapDelegate and RouteMarkerDelegate, turn
 * the Rx streams of the camera presenter, route and product delegates into the Flows the map side
 * reads, and send the map's taps back to them. UserActionHandlerFactory builds both adapters and
 * the MapFacade around them; MapViewModelFactory then joins the store, its plug-in set and the
 * four composites into one ScreenViewModel.
 */
package app.map

import app.announcement.MapContract
import app.announcement.PointOfInterestActions
import app.announcement.TripStreams
import app.mapitems.MapItem
import mapoverlay.RouteLine
import mapoverlay.RouteMarker
import app.mapstate.AreaSelection
import app.route.RoutePoint
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import geo.Area
import geofence.Geofence
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.rx3.asFlow
import java.util.Optional
import app.announcement.BackButtonClickDelegate
import app.announcement.BackButtonVisibilityDelegate
import app.announcement.BottomSheetDelegate
import app.announcement.CancelRideDelegate
import app.booking.BookingDelegate
import app.booking.BookingItineraryDelegate
import app.booking.PaymentSelectionDelegate
import app.announcement.CancellationDelegate
import app.announcement.DialogDelegate
import app.announcement.LocationSelectionDelegate
import app.announcement.MapDelegate
import app.announcement.MarkerDelegate
import app.announcement.MenuIconDelegate
import app.announcement.MyLocationButtonDelegate
import app.announcement.NavigateBackDelegate
import app.announcement.NavigateDelegate
import app.announcement.PaymentMethodReminderDelegate
import app.announcement.PointOfInterestDelegate
import app.announcement.PrebookingTimeSelectionDelegate
import app.announcement.ProductDelegate
import app.announcement.RideStateTrackingDelegate
import app.announcement.ServiceAreaDelegate
import app.announcement.SnackbarDelegate
import app.announcement.TicketReminderDelegate
import app.announcement.TimeSelectionDelegate
import app.announcement.UserLocationDelegate
import dagger.internal.Factory
import dagger.internal.Provider
import flow.Feature
import io.reactivex.rxjava3.disposables.CompositeDisposable
import knot.Knot
import ride.RideEvent

/* The view-model side of the ride-creation screen's graph: each factory joins the plug-ins it is given. */

class ProductStateFactory private constructor(private val product: Provider<out ProductDelegate>) : Factory<ProductForwarder> {
    /**
     * Wraps whatever the product provider yields at call time; nothing is cached here.
     */
    override fun get() = ProductForwarder(product.get())

    companion object {
        @JvmStatic
        fun create(product: Provider<out ProductDelegate>) = ProductStateFactory(product)
    }
}

/**
 * Joins the booking, payment selection, itinerary and cancel-ride delegates into one
 * CompositeBookingDelegate, in that order.
 */
class PaymentStateFactory private constructor(
    private val booking: Provider<out BookingDelegate>,
    private val paymentSelection: Provider<out PaymentSelectionDelegate>,
    private val bookingItinerary: Provider<out BookingItineraryDelegate>,
    private val cancelRide: Provider<out CancelRideDelegate>,
) : Factory<CompositeBookingDelegate> {
    override fun get() = CompositeBookingDelegate(booking.get(), paymentSelection.get(), bookingItinerary.get(), cancelRide.get())

    companion object {
        @JvmStatic
        fun create(
            booking: Provider<out BookingDelegate>,
            paymentSelection: Provider<out PaymentSelectionDelegate>,
            bookingItinerary: Provider<out BookingItineraryDelegate>,
            cancelRide: Provider<out CancelRideDelegate>,
        ) = PaymentStateFactory(booking, paymentSelection, bookingItinerary, cancelRide)
    }
}

/**
 * Wraps the bottom sheet delegate in the type aliased as BottomSheetViewModel.
 */
class ListStateFactory private constructor(private val bottomSheet: Provider<out BottomSheetDelegate>) : Factory<BottomSheetDelegateWrapper> {
    override fun get() = BottomSheetDelegateWrapper(bottomSheet.get())

    companion object {
        @JvmStatic
        fun create(bottomSheet: Provider<out BottomSheetDelegate>) = ListStateFactory(bottomSheet)
    }
}

/**
 * Builds the composite aliased as MainViewModel from eleven action delegates, from snackbars and
 * navigation to reminders and dialogs.
 */
class ActionDispatcherFactory private constructor(
    private val snackbar: Provider<out SnackbarDelegate>,
    private val navigate: Provider<out NavigateDelegate>,
    private val cancellation: Provider<out CancellationDelegate>,
    private val navigateBack: Provider<out NavigateBackDelegate>,
    private val backButtonClick: Provider<out BackButtonClickDelegate>,
    private val timeSelection: Provider<out TimeSelectionDelegate>,
    private val prebookingTimeSelection: Provider<out PrebookingTimeSelectionDelegate>,
    private val locationSelection: Provider<out LocationSelectionDelegate>,
    private val paymentMethodReminder: Provider<out PaymentMethodReminderDelegate>,
    private val ticketReminder: Provider<out TicketReminderDelegate>,
    private val dialog: Provider<out DialogDelegate>,
) : Factory<CompositeHomeDelegate> {
    override fun get() = CompositeHomeDelegate(
        snackbar.get(), navigate.get(), cancellation.get(), navigateBack.get(), backButtonClick.get(), timeSelection.get(),
        prebookingTimeSelection.get(), locationSelection.get(), paymentMethodReminder.get(), ticketReminder.get(), dialog.get(),
    )

    companion object {
        @JvmStatic
        fun create(
            snackbar: Provider<out SnackbarDelegate>,
            navigate: Provider<out NavigateDelegate>,
            cancellation: Provider<out CancellationDelegate>,
            navigateBack: Provider<out NavigateBackDelegate>,
            backButtonClick: Provider<out BackButtonClickDelegate>,
            timeSelection: Provider<out TimeSelectionDelegate>,
            prebookingTimeSelection: Provider<out PrebookingTimeSelectionDelegate>,
            locationSelection: Provider<out LocationSelectionDelegate>,
            paymentMethodReminder: Provider<out PaymentMethodReminderDelegate>,
            ticketReminder: Provider<out TicketReminderDelegate>,
            dialog: Provider<out DialogDelegate>,
        ) = ActionDispatcherFactory(
            snackbar, navigate, cancellation, navigateBack, backButtonClick, timeSelection, prebookingTimeSelection, locationSelection,
            paymentMethodReminder, ticketReminder, dialog,
        )
    }
}

class UserActionHandlerFactory private constructor(
    private val map: Provider<out MapContract>,
    private val route: Provider<out TripStreams>,
    private val serviceArea: Provider<out ServiceAreaDelegate>,
    private val userLocation: Provider<out UserLocationDelegate>,
    private val pointOfInterest: Provider<out PointOfInterestActions>,
    private val product: Provider<out ProductDelegate>,
) : Factory<MapFacade> {
    /**
     * The point-of-interest and product delegates are fetched once and the same instances go to
     * both adapters and the facade, so a tap handled by one adapter acts on the objects the facade
     * holds. route.get() is called twice, so the two adapters share a route object only when the
     * provider returns the same one.
     */
    override fun get(): MapFacade {
        val pointsOfInterest = pointOfInterest.get()
        val products = product.get()
        return MapFacade(
            RouteMapDelegate(map.get(), route.get(), pointsOfInterest),
            RouteMarkerDelegate(route.get(), pointsOfInterest, products),
            serviceArea.get(), userLocation.get(), pointsOfInterest, products,
        )
    }

    companion object {
        @JvmStatic
        fun create(
            map: Provider<out MapContract>,
            route: Provider<out TripStreams>,
            serviceArea: Provider<out ServiceAreaDelegate>,
            userLocation: Provider<out UserLocationDelegate>,
            pointOfInterest: Provider<out PointOfInterestActions>,
            product: Provider<out ProductDelegate>,
        ) = UserActionHandlerFactory(map, route, serviceArea, userLocation, pointOfInterest, product)
    }
}

/**
 * The map controller's camera, pin and route calls, on the camera presenter ([camera]), the route
 * streams ([route]) and the points of interest, whose selection a map tap clears.
 */
class RouteMapDelegate(
    private val camera: MapContract,
    private val route: TripStreams,
    private val pointsOfInterest: PointOfInterestActions,
) : MapDelegate {
    /**
     * Read straight from the presenter's current viewport, not from the stream.
     */
    override fun initialViewport(): AreaSelection = camera.viewport
    /**
     * The Rx stream becomes a Flow: collecting it subscribes, and cancelling the collection
     * disposes the subscription.
     */
    override fun viewport(): Flow<AreaSelection> = camera.viewports.asFlow()
    override fun onViewportChanged(viewport: AreaSelection.MapViewport) = camera.onMapViewportChanged(viewport)
    /**
     * User drags and programmatic camera moves are reported through separate presenter calls.
     */
    override fun onMapDragged() = camera.startDragging()
    override fun onCameraMovedProgrammatically() = camera.startAnimating()
    /**
     * A tap on the map clears the selected point of interest.
     */
    override fun clearSelection() = pointsOfInterest.onDeselected()
    /**
     * Each route point kind maps to the RoutePoint constant of the same name, and an empty
     * Optional stays empty; RoutePoint.valueOf throws IllegalArgumentException for a name with no
     * matching constant.
     */
    override fun routePoint(): Flow<Optional<RoutePoint>> =
        route.pointType.map { kind -> kind.map { RoutePoint.valueOf(it.name) } }.asFlow()
    /**
     * Completes at once without emitting, so no pending location comes from here.
     */
    override fun pendingLocation(): Flow<Optional<Area>> = emptyFlow()
    override fun pinOffsetApplied(): Flow<Boolean> = route.flagged.asFlow()
    /**
     * Keeps only the RouteLine overlays and takes the points of each, one list per line:
     * [RouteMarker, RouteLine(a, b), RouteLine(c)] gives [[a, b], [c]].
     */
    override fun tracks(): Flow<List<List<LatLng>>> =
        route.tripMarkers.map { overlays -> overlays.filterIsInstance<RouteLine>().map { it.points } }.asFlow()
    /**
     * Dismissing the banner has no effect here.
     */
    override fun onBannerDismissed() = Unit
}

/** The route's end markers, the tapped point of interest, and the product areas to pick a product from. */
class RouteMarkerDelegate(
    private val route: TripStreams,
    private val pointsOfInterest: PointOfInterestActions,
    private val products: ProductDelegate,
) : MarkerDelegate {
    /**
     * Keeps only the RouteMarker overlays and numbers them by their place in that filtered list:
     * [RouteLine, marker A, marker B] gives route-0 for A and route-1 for B. Ids follow order, so
     * a marker's id changes when a marker before it is added or removed. The items carry no title.
     */
    override fun markers(): Flow<List<MapItem>> = route.routeMarkers.map { overlays ->
        overlays.filterIsInstance<RouteMarker>().mapIndexed { index, marker -> MapItem("route-$index", marker.position, null) }
    }.asFlow()
    /**
     * Completes at once, so no marker is ever reported as selected from here.
     */
    override fun selectedMarker(): Flow<Pair<Marker, MapItem>> = emptyFlow()
    /**
     * Marker taps go to the point-of-interest delegate.
     */
    override fun onMarkerSelected(marker: Marker) = pointsOfInterest.onMarkerClicked(marker)
    /**
     * The cast only relabels the element type and checks nothing at run time; an element that is
     * not a Geofence would fail only where it is read as one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun clusterItems(): Flow<List<Geofence>?> = products.observeProductAreaMarkers() as Flow<List<Geofence>?>
    /**
     * The tapped geofence id is passed unchanged as the product to select.
     */
    override fun onGeofenceClicked(id: String) = products.selectProduct(id)
}

/**
 * Builds the composite aliased as ButtonsViewModel from the menu, location button, back button,
 * ride-state tracking and product delegates.
 */
class LifecycleHandlerFactory private constructor(
    private val menuIcon: Provider<out MenuIconDelegate>,
    private val myLocationButton: Provider<out MyLocationButtonDelegate>,
    private val backButtonVisibility: Provider<out BackButtonVisibilityDelegate>,
    private val backButtonClick: Provider<out BackButtonClickDelegate>,
    private val rideStateTracking: Provider<out RideStateTrackingDelegate>,
    private val product: Provider<out ProductDelegate>,
) : Factory<CompositeMenuDelegate> {
    override fun get() = CompositeMenuDelegate(
        menuIcon.get(), myLocationButton.get(), backButtonVisibility.get(), backButtonClick.get(), rideStateTracking.get(), product.get(),
    )

    companion object {
        @JvmStatic
        fun create(
            menuIcon: Provider<out MenuIconDelegate>,
            myLocationButton: Provider<out MyLocationButtonDelegate>,
            backButtonVisibility: Provider<out BackButtonVisibilityDelegate>,
            backButtonClick: Provider<out BackButtonClickDelegate>,
            rideStateTracking: Provider<out RideStateTrackingDelegate>,
            product: Provider<out ProductDelegate>,
        ) = LifecycleHandlerFactory(menuIcon, myLocationButton, backButtonVisibility, backButtonClick, rideStateTracking, product)
    }
}

/** The screen's view model: the store with every plug-in installed, and the four faces the screen binds. */
class MapViewModelFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val disposables: Provider<CompositeDisposable>,
    private val plugIns: Provider<out Set<Feature<RideEvent>>>,
    private val bottomSheet: Provider<BottomSheetViewModel>,
    private val main: Provider<MainViewModel>,
    private val map: Provider<MapFacade>,
    private val buttons: Provider<ButtonsViewModel>,
) : Factory<ScreenViewModel> {
    /**
     * Each part comes from its own provider at call time; the plug-in set is passed whole, and the
     * store, its disposables and the four composites go in alongside it.
     */
    override fun get() = ScreenViewModel(knot.get(), disposables.get(), plugIns.get(), bottomSheet.get(), main.get(), map.get(), buttons.get())

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            disposables: Provider<CompositeDisposable>,
            plugIns: Provider<out Set<Feature<RideEvent>>>,
            bottomSheet: Provider<BottomSheetViewModel>,
            main: Provider<MainViewModel>,
            map: Provider<MapFacade>,
            buttons: Provider<ButtonsViewModel>,
        ) = MapViewModelFactory(knot, disposables, plugIns, bottomSheet, main, map, buttons)
    }
}
