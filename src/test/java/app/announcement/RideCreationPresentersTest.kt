/*
 * Tests the presenters of the ride creation screen, each attached to a composite knot over
 * RideEvent. Many tests also attach MoveToStep, which turns any ActiveRideState change into the
 * new state so a test can jump between steps. Several presenters talk to a local BackendServer
 * whose products, venues, stations and clock the tests fill in, using tokens requested from the
 * passenger API. Asynchronous results are awaited with awaitValue, which polls a TestObserver
 * while advancing the Robolectric main looper for up to ten seconds. Where a presenter tracks a
 * dialog's screen view, tracking() sets up the global analytics wiring first.
 */
package app.announcement

import android.Manifest
import android.os.Looper
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.booking.AreaChecker
import app.booking.InquireDateTimeValidityAction
import app.booking.ProductAreaFilterImpl
import app.booking.ProductAvailabilityChecker
import app.booking.ProductSelectionUseCaseImpl
import app.booking.ReminderConstraintImpl
import app.booking.TimePickerConfigurator
import app.user.UserProfileRepository
import bootstrap.BootstrapRepository
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.rxjava3.core.Observable
import tracking.AnalyticsComponent
import tracking.TrackingModule
import app.di2.ClockSource
import app.di2.DeliveryLayer
import app.prebooking.Validity
import backend.BackendServer
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale
import java.util.Optional
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import outcome.getOrNull
import notification.InAppNotifications
import org.junit.After
import ride.BookingTimeStep
import app.booking.SetTicketReminderAcknowledgedAction
import app.di3.DialogAction
import app.di3.DialogEvent
import app.events.Dispatcher
import app.location.FlowHolder
import app.location.PermissionChecker
import app.location.UserLocationSource
import app.locationprovider.LocationProvider
import app.mapstate.AreaSelection
import com.dormeria.lib.api.models.ApiProduct
import com.google.android.gms.maps.model.LatLng
import flow.Feature
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import knot.Knot
import knot.compositeKnot
import kotlinx.coroutines.flow.MutableStateFlow
import location.permission.RequestLocationPermissionAction
import options.PassengerCategory
import product.GetSelectedProductAction
import product.ProductSelectionEventSender
import product.SaveSelectedProductAction
import product.ShowProductSelectionAction
import products.GetAllProductsAction
import camera.MapMovement
import geo.Area
import geo.BoundingBox
import options.PassengerCategory.PassengerType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import preferences.BooleanPreference
import ride.OptionGroup
import options.OptionItem
import ride.ProductSelectionContent
import ride.RideEvent
import ride.RideModel
import ride.RideRequest
import ride.SolutionKind
import text.UiText
import address.format.AndroidAddressFormatter
import app.location.LocationKind
import com.dormeria.lib.api.models.ApiAddress
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.PassengerApiArea
import icons.PrimaryLoadingIcon
import icons.PrimaryUnavailableIcon
import icons.SecondaryDefaultIcon
import icons.SecondaryUnavailableIcon
import io.reactivex.rxjava3.schedulers.Schedulers
import location.Location
import mapoverlay.RouteLine
import mapoverlay.RouteMarker
import places.AreaValue
import ride.Route
import ride.RoutePoint
import ride.UserLocation
import selection.confirmedLocation
import selection.selectedLocation
import style.NotificationColors
import app.booking.PointOfInterestLoader
import app.booking.StationRepository
import app.route.locationState
import backend.stations
import backend.venues
import backend.rides
import ride.RideDetails
import ridedata.PollingRideObserver
import testing.serviceArea
import testing.squareArea

@RunWith(AndroidJUnit4::class)
class RideCreationPresentersTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A fresh backend is started for each test instance and stopped in stop().
     */
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Every feature registers on the knot before start is called, so all registrations are in
     * place when the initial state is emitted.
     */
    private fun knotOf(state: RideEvent, vararg features: Feature<RideEvent>): Knot<RideEvent> =
        compositeKnot<RideEvent> { state { initial = state } }.also { knot ->
            features.forEach { it.attach(knot) }
            knot.start()
        }

    @Test
    fun myLocationAsksForThePermissionUntilGrantedAndThenCentresTheMapOnTheUser() {
        // Permission state shared by PermissionChecker and both FlowHolders. It starts false, so
        // the first click sees no permission.
        val permission = MutableStateFlow(false)
        // refreshPermissionState reads the app's granted permissions into the flow. It is called
        // again after the grant below so that the flow reflects the new permission.
        val checker = PermissionChecker(application, permission).also { it.refreshPermissionState() }
        val device = object : LocationProvider {
            // The device always reports this one point, which is the point the camera is expected
            // to move to.
            override fun observeLocation() = Flowable.just(LatLng(52.52, 13.40))
        }
        val denied = object : RequestLocationPermissionAction {
            // Every permission request is refused with a rationale, so any click that asks for
            // permission ends in the rationale message.
            override suspend fun execute(activity: FragmentActivity) = RequestLocationPermissionAction.Result.Denied.WithRationale
        }
        val snackbar = Dispatcher<UiText>()
        val messages = snackbar.observe().test()
        val knot = compositeKnot<RideEvent> { state { initial = RideEvent.Inactive() } }
        val userLocation = UserLocationPresenter(knot, UserLocationSource(FlowHolder(permission), device))
        val button = LocationPermissionFeature(knot, FlowHolder(permission), denied, snackbar)
        userLocation.attach(knot)
        button.attach(knot)
        knot.start()
        val states = button.state.test()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        button.onMyLocationButtonClicked(activity)
        // A refusal with rationale yields exactly one snackbar message carrying the rationale
        // text.
        assertEquals(listOf(UiText.fromResource(core.R.string.location_permission_denied_rationale)), messages.values())

        // Coarse location is granted through the Robolectric shadow. The second click then must
        // not ask again, because only one message is expected at the end.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        checker.refreshPermissionState()
        button.onMyLocationButtonClicked(activity)

        // With permission granted, the camera is expected at the device point with zoom 13.
        assertEquals(AreaSelection.Camera(52.52, 13.40, 13f), knot.state.blockingFirst().areaSelection)
        assertEquals(MyLocationButtonState.Enabled, states.values().last())
        // Still only one message, because the second click sent no further snackbar text.
        assertEquals(1, messages.values().size)
    }

    @Test
    fun theTicketReminderIsShownOnceAtCheckoutAndYesAddsTheSingleTicketToTheFirstPassenger() {
        // The reminder dialog's screen view is tracked, so the tracking wiring must exist before
        // the presenter runs.
        tracking()
        // The product has two passenger types. Accepting the reminder is expected to keep only the
        // public transport ticket.
        val product = ApiProduct("p1", "Shuttle", false, passengerTypes = listOf(PassengerType.DEUTSCHLANDTICKET, PassengerType.PUBLIC_TRANSPORT_TICKET))
        // Preference keyed ticket_reminder that records the reminder's acknowledgement. It starts
        // false.
        val shown = BooleanPreference(application.getSharedPreferences("reminders", Context.MODE_PRIVATE), "ticket_reminder", false)
        val dialogs = Dispatcher<DialogEvent>()
        val dialog = dialogs.observe().test()
        val products = RideEvent.ActiveRideState(ProductSelectionContent.Loading, product)
        val checkout = RideEvent.ActiveRideState(
            ProductSelectionContent.Step.Booking.Payment(RideRequest("r1", product), RideModel(SolutionKind.Offered, emptyList())), product,
        )
        // The knot starts at the products step, so the later change to checkout is what triggers
        // the reminder.
        val knot = compositeKnot<RideEvent> { state { initial = products } }
        val reminder = TicketReminderPresenter(knot, ReminderConstraintImpl(shown), SetTicketReminderAcknowledgedAction(shown), dialogs, CompositeDisposable())
        reminder.attach(knot)
        // MoveToStep lets the test move the knot to any step by sending that step as a change.
        MoveToStep().attach(knot)
        knot.start()

        knot.change.accept(checkout)
        assertEquals(DialogAction.ACCEPT_TICKET_REMINDER, dialog.values().single().primary?.action)

        // Accepting is expected to leave a Ready content whose only option group holds the public
        // transport ticket passenger, marked selected.
        reminder.enableTicket()
        val options = ((knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.Loaded.Ready).bookingOptions
        assertEquals(listOf(OptionGroup(listOf(OptionItem.Passenger(PassengerCategory(PassengerType.PUBLIC_TRANSPORT_TICKET), selected = true)))), options.groups)

        // Leaving checkout and entering it again must not show the dialog a second time, so the
        // count stays at one.
        knot.change.accept(products)
        knot.change.accept(checkout)
        assertEquals(1, dialog.values().size)
    }

    /** What the other features of the screen do: move to the step given as the change. */
    private class MoveToStep : Feature<RideEvent> {
        override fun attach(knot: Knot<RideEvent>) = knot.registerPrime {
            // Any ActiveRideState change replaces the whole state and emits no action.
            changes { reduceOf(RideEvent.ActiveRideState::class.java) { change -> change.only } }
        }
    }

    @Test
    fun preBookingStartsAtTheProductsEarliestTimeAndAPickedDateInThePastIsRefusedByTheBackend() {
        // One fixed instant is shared by the backend clock and the ClockSource, so both sides
        // agree on now.
        val now = Instant.parse("2026-12-17T10:00:00Z")
        server.state.clock = Clock.fixed(now, ZoneOffset.UTC)
        server.state.products += mutableMapOf<String, Any?>(
            "id" to "p2", "name" to "Shuttle", "user_account_change_allowed" to false,
            "ride_options" to mapOf("pre_booking_threshold" to mapOf("min" to 1800, "max" to 604800)),
        )
        val token = token()
        val clock = object : ClockSource {
            override fun now(): Instant = now
            override fun localNow(): LocalDateTime = LocalDateTime.ofInstant(now, ZoneOffset.UTC)
            override fun getZone(): ZoneId = ZoneOffset.UTC
        }
        // The client-side product carries the same thresholds as doubles and is marked
        // pre-bookable.
        val product = ApiProduct("p2", "Shuttle", false, rideOptions = ApiProduct.RideOptions(ApiProduct.Threshold(1800.0, 604800.0)), preBookable = true)
        val configurator = TimePickerConfigurator(clock)
        val knot = compositeKnot<RideEvent> {
            // The time step starts from the configurator's choice for the product, with no earlier
            // time and no earlier date given.
            state { initial = RideEvent.ActiveRideState(BookingTimeStep(product, configurator.configure(product, null, null)), product) }
        }
        val bookingType = PreBookingTimePresenter(knot, configurator)
        val selector = DateTimeSelector(
            knot, DeliveryLayer().dateFormatter(clock, application, Locale.GERMANY), clock,
            InquireDateTimeValidityAction(ApiClient.create { token }, clock), InAppNotifications,
        )
        bookingType.attach(knot)
        selector.attach(knot)
        knot.start()
        val validity = selector.validity.test()
        val errors = selector.validityError.test()

        // A pre-bookable product is expected to offer both ad hoc booking and pre-booking.
        assertEquals(BookingMode.AdHocAndPreBook, bookingType.bookingModes.blockingFirst())
        awaitValue(validity) { it == Validity.Valid }
        // The initial time is now plus the 1800 s minimum, which is 30 minutes after the fixed
        // instant.
        assertEquals(now.plus(Duration.ofMinutes(30)), step(knot).scheduledTime().time)
        assertEquals(true, selector.submitEnabled.blockingFirst())

        // A date one day before now is checked by the backend through
        // InquireDateTimeValidityAction. It is expected to come back invalid as in the past, with
        // an error text shown and submit disabled.
        selector.selectDate(now.minus(Duration.ofDays(1)))
        awaitValue(validity) { it is Validity.Invalid.InPast }
        assertEquals(Optional.of(UiText.fromResource(app.R.string.booking_time_in_past)), errors.values().last())
        assertEquals(false, selector.submitEnabled.blockingFirst())

        // Confirming clears notConfirmed even though the picked date was refused.
        bookingType.onConfirmClicked()
        assertEquals(false, bookingType.notConfirmed.blockingFirst())
    }

    @Test
    fun theProductChoiceFramesTheOfferedAreasAndTheConfirmedProductBecomesTheRidesProduct() {
        // The backend's first product gets one service area, and a second Airport product gets
        // another. Together they span latitudes 52.3 to 52.6 and longitudes 13.2 to 13.6.
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5))
        server.state.products += mutableMapOf<String, Any?>("id" to "p2", "name" to "Airport", "user_account_change_allowed" to false)
            .apply { putAll(serviceArea(52.3, 13.2, 52.4, 13.6)) }
        val token = token()
        val products = GetAllProductsAction(ApiClient.create { token })
        val preferences = application.getSharedPreferences("products", Context.MODE_PRIVATE)
        val knot = compositeKnot<RideEvent> { state { initial = RideEvent.Inactive() } }
        val presenter = ProductSelectionPresenter(
            null, knot, GetSelectedProductAction(preferences, products), ProductAvailabilityChecker(products),
            ProductSelectionUseCaseImpl(products, SaveSelectedProductAction(preferences)), ShowProductSelectionAction(products),
            ProductSelectionEventSender(), ProductAreaFilterImpl(AreaChecker()), Dispatcher(),
        )
        presenter.attach(knot)
        knot.start()
        val states = knot.state.test()
        // Waits for the first non-null set of markers, one for each of the two product areas.
        val markers = runBlocking { presenter.observeProductAreaMarkers().first { it != null } }

        awaitValue(states) { (it as? RideEvent.ActiveRideState)?.content is ProductSelectionContent.ProductSelection }
        val choice = (knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.ProductSelection
        assertEquals(listOf("product-1", "p2"), choice.products.map { it.id })
        // The choice frames the union of both areas: the box from (52.3, 13.2) to (52.6, 13.6).
        assertEquals(MapMovement.FitBounds(BoundingBox(Area(52.3, 13.2), Area(52.6, 13.6))), choice.movement)
        assertEquals(2, markers?.size)

        presenter.selectProduct("p2")
        // The knot takes the choice on its own thread.
        assertEquals("p2", runBlocking { withTimeout(10_000) { presenter.selectedProducts.first { it.selectedProduct != null } } }.selectedProduct?.id)
        presenter.productConfirmed("p2")

        awaitValue(states) { (it as? RideEvent.ActiveRideState)?.content is ProductSelectionContent.ProductDetails }
        val details = (knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.ProductDetails
        assertEquals("p2", (knot.state.blockingFirst() as RideEvent.ActiveRideState).product.id)
        // After p2 is confirmed, the map frames only that product's area, from (52.3, 13.2) to
        // (52.4, 13.6).
        assertEquals(MapMovement.FitBounds(BoundingBox(Area(52.3, 13.2), Area(52.4, 13.6))), details.movement)
        // The confirmed product is saved to preferences, so a fresh GetSelectedProductAction reads
        // p2 back.
        assertEquals("p2", runBlocking { GetSelectedProductAction(preferences, products).execute().first() }.getOrNull()?.id)
        assertEquals(true, runBlocking { presenter.observeIsSelectingProduct().first { it } })
    }

    @Test
    fun theMapRestsWhereItWasLeftAndRecentresOnTheUserUnlessThePickupIsAPickedPlace() {
        val product = ApiProduct("p1", "Shuttle", false)
        // The pickup is a plain point, and the user is located at (52.52, 13.4).
        val onPoint = RideEvent.ActiveRideState(pickup(Location.Point(Area(52.5, 13.3)), product), product, UserLocation(Area(52.52, 13.4), true))
        val knot = compositeKnot<RideEvent> { state { initial = onPoint } }
        val map = MapPresenter(knot)
        map.attach(knot)
        MoveToStep().attach(knot)
        knot.start()
        val viewports = map.viewports.test()

        // Dragging marks the map as DRAGGING. The next viewport change sets it back to IDLE and
        // stores the viewport as the current camera.
        map.startDragging()
        assertEquals(MapMovement.DRAGGING, knot.state.blockingFirst().mapMovement)
        map.onMapViewportChanged(AreaSelection.MapViewport(52.5, 13.3, 14f))
        assertEquals(MapMovement.IDLE, knot.state.blockingFirst().mapMovement)
        assertEquals(AreaSelection.Camera(52.5, 13.3, 14f), map.viewport)

        // A point pickup allows recentring. reCenterMap then moves to the user's position and
        // keeps the current zoom of 14.
        assertEquals(true, map.canRecenter.blockingFirst())
        map.reCenterMap()
        assertEquals(AreaSelection.Camera(52.52, 13.4, 14f), viewports.values().last())

        // A named place with an id used as the pickup disables recentring.
        val station = Location.Area(Area(52.51, 13.39), "place-1", "Hauptbahnhof", "Europaplatz 1", null, null, null, null)
        knot.change.accept(onPoint.copy(content = pickup(station, product)))
        assertEquals(false, map.canRecenter.blockingFirst())
    }

    @Test
    fun theTransportButtonsFollowTheRideStep() {
        val product = ApiProduct("p1", "Shuttle", false)
        val knot = knotOf(RideEvent.Inactive(), MoveToStep())
        val buttons = StateStreamProvider(knot)
        // Each stream records a value for the Inactive state first, then one value per step
        // change.
        val primary = buttons.primaryButton.test()
        val secondary = buttons.secondaryButton.test()

        knot.change.accept(RideEvent.ActiveRideState(ProductSelectionContent.Loading, product))
        knot.change.accept(RideEvent.ActiveRideState(ProductSelectionContent.Loaded.Unavailable(RideRequest("r1", product)), product))
        knot.change.accept(RideEvent.ActiveRideState(ProductSelectionContent.Hidden(ProductSelectionContent.Loading), product))

        // Hidden content drops the primary button but still shows the default secondary button.
        assertEquals(listOf(Optional.empty(), Optional.of(PrimaryLoadingIcon), Optional.of(PrimaryUnavailableIcon), Optional.empty()), primary.values())
        assertEquals(
            listOf(Optional.empty(), Optional.of(SecondaryDefaultIcon), Optional.of(SecondaryUnavailableIcon), Optional.of(SecondaryDefaultIcon)),
            secondary.values(),
        )
    }

    @Test
    fun theRouteShowsThePickedEndsThenTheChosenSolutionAndFlagsAPickupOutsideTheArea() {
        val area = squareArea(52.45, 13.3, 52.6, 13.5)
        val product = ApiProduct("p1", "Shuttle", false, area = area)
        val target = RoutePoint(Area(52.55, 13.45), AreaValue.Address(Area(52.55, 13.45), "Hauptstr. 1"))
        // Builds a departure step that picks a point at the given position, with a fixed target
        // address.
        fun picking(at: Area) = RideEvent.ActiveRideState(
            ProductSelectionContent.Departure(selectedLocation(Location.Point(at)), PassengerApiArea(area), product, Route(RoutePoint(at), target)), product,
        )
        val knot = knotOf(picking(Area(52.5, 13.35)), MoveToStep())
        // The trampoline scheduler keeps the streams on the calling thread, so blockingFirst sees
        // each change immediately.
        val streams = SolutionStreams(knot, AreaChecker(), AndroidAddressFormatter(), Schedulers.trampoline())
        val outside = streams.outsideAreaStream.test()

        // While picking, the markers are the picked pickup and the target, joined by one route
        // line.
        assertEquals(listOf(LatLng(52.5, 13.35), LatLng(52.55, 13.45)), streams.routeMarkers.blockingFirst().map { (it as RouteMarker).position })
        assertEquals(listOf(listOf(LatLng(52.5, 13.35), LatLng(52.55, 13.45))), streams.tripMarkers.blockingFirst().map { (it as RouteLine).points })
        // Moving the pickup to latitude 52.7, above the area's northern edge at 52.6, flips the
        // outside flag from false to true.
        knot.change.accept(picking(Area(52.7, 13.35)))
        assertEquals(listOf(false, true), outside.values())

        val stops = listOf(ApiOfferedSolution.Hop.Stop(null, 52.5, 13.35, ApiAddress("Stop A")), ApiOfferedSolution.Hop.Stop(null, 52.55, 13.45, ApiAddress("Stop B")))
        val solution = ApiOfferedSolution(listOf(ApiOfferedSolution.Hop(ApiOfferedSolution.Hop.Type.DRT, stops[0], stops[1])), "s1")
        // A Ready step with solution s1. The marker titles then come from that solution's stop
        // addresses, while the line still joins the same two points.
        knot.change.accept(
            RideEvent.ActiveRideState(ProductSelectionContent.Loaded.Ready(RideRequest("r1", product, "s1"), RideModel(SolutionKind.Offered, listOf(solution))), product),
        )
        assertEquals(listOf(UiText.fromText("Stop A"), UiText.fromText("Stop B")), streams.routeMarkers.blockingFirst().map { (it as RouteMarker).info.title })
        assertEquals(listOf(listOf(LatLng(52.5, 13.35), LatLng(52.55, 13.45))), streams.tripMarkers.blockingFirst().map { (it as RouteLine).points })
    }

    @Test
    fun aPickupInsideTheProductsAreaCanBeConfirmedAndOneOutsideIsRefused() {
        val area = squareArea(52.45, 13.3, 52.6, 13.5)
        val product = ApiProduct("p1", "Shuttle", false, area = area)
        // A departure step with no location selected yet, bounded by the product's area.
        val step = ProductSelectionContent.Departure(selectedLocation(null), PassengerApiArea(area), product)
        val knot = compositeKnot<RideEvent> { state { initial = RideEvent.ActiveRideState(step, product) } }
        val lounge = AreaMapPresenter(knot, AreaChecker())
        lounge.attach(knot)
        knot.start()
        val canConfirm = lounge.getcanConfirm().test()
        val marker = lounge.getmarkerIcon().test()
        val searches = lounge.observeLocationSearch().test()

        // 52.7 lies above the area's northern edge at 52.6, so the marker turns to the outside
        // colour and confirming is not allowed.
        lounge.setLocation(Location.Place(Area(52.7, 13.35), "Heide"))
        assertEquals(NotificationColors.OUTSIDE_AREA, marker.values().last())
        assertEquals(false, canConfirm.values().last())

        val inside = Location.Place(Area(52.5, 13.35), "Hauptbahnhof")
        lounge.setLocation(inside)
        assertEquals(NotificationColors.DEFAULT, marker.values().last())
        assertEquals(true, canConfirm.values().last())
        // Confirming writes the selected place into the step as a confirmed departure.
        lounge.confirmCurrentLocation()
        assertEquals(confirmedLocation(inside), ((knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.Departure).departure)

        // search is expected to open the departure search pre-filled with the current place's
        // name.
        lounge.search()
        assertEquals(listOf(SearchArgs(LocationKind.Departure, "Hauptbahnhof")), searches.values())
    }

    @Test
    fun thePointsOfInterestAndStationsOfTheSelectedProductInItsAreaAreMarkedAndAPickedOneBecomesThePickup() {
        // product-1 gets an area and station support. Of the three venues, only museum is both in
        // product-1 and inside the area: beyond lies at latitude 53.5, and elsewhere belongs to
        // p2.
        server.state.products[0].putAll(serviceArea(52.45, 13.3, 52.6, 13.5) + ("supports_stations" to true))
        fun venue(id: String, lat: Double, productId: String = "product-1") =
            mutableMapOf<String, Any?>("id" to id, "product_id" to productId, "name" to "Venue $id", "lat" to lat, "lng" to 13.4)
        server.state.venues += listOf(venue("museum", 52.5), venue("beyond", 53.5), venue("elsewhere", 52.5, "p2"))
        server.state.stations += mutableMapOf<String, Any?>("id" to "station", "product_id" to "product-1", "lat" to 52.55, "lng" to 13.4, "name" to "Hauptbahnhof")
        val token = token()
        val api = ApiClient.create { token }
        val selectedProduct = GetSelectedProductAction(application.getSharedPreferences("products", Context.MODE_PRIVATE), GetAllProductsAction(api))
        val product = ApiProduct("product-1", "Shuttle", false, area = squareArea(52.45, 13.3, 52.6, 13.5))
        val knot = compositeKnot<RideEvent> {
            state { initial = RideEvent.ActiveRideState(ProductSelectionContent.Departure(selectedLocation(null), null, product), product) }
        }
        val presenter = PointOfInterestPresenter(AreaChecker(), PointOfInterestLoader(selectedProduct, api), StationRepository(selectedProduct, api), knot)
        presenter.attach(knot)
        knot.start()
        val pointsOfInterest = presenter.getPointsOfInterestItems().test()
        val stations = presenter.getStationItems().test()

        // The points of interest and stations are loaded from the backend, so each list is awaited
        // until it is non-empty.
        awaitValue(pointsOfInterest) { it.isNotEmpty() }
        awaitValue(stations) { it.isNotEmpty() }
        // Only museum remains after filtering by product and by area.
        assertEquals(listOf("museum"), pointsOfInterest.values().last().map { it.id })
        assertEquals(listOf(LatLng(52.55, 13.4)), stations.values().last().map { it.position })

        // Clicking a venue's info window makes that venue the pickup, as a place named after the
        // venue at its coordinates.
        presenter.onInfoWindowClicked("museum")
        val pickup = ((knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.Departure).departure
        assertEquals(locationState(Location.Place(Area(52.5, 13.4), "Venue museum")), pickup)
    }

    /** The step picking the pickup on the map, at [location]. */
    private fun pickup(location: Location, product: ApiProduct) =
        ProductSelectionContent.Departure(selectedLocation(location), null, product)

    /**
     * Requests a fresh token from the local backend for a fixed phone number and country code.
     */
    private fun token() = runBlocking {
        ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("3333", "+49"))).body()!!.data.token
    }

    /** The dialog's screen view is tracked, so tracking runs, with no consent given yet. */
    private fun tracking() {
        val token = token()
        val configuration = TrackingModule().provideTrackingConfiguration(
            BootstrapRepository(ApiClient.create { token }),
            object : UserProfileRepository {
                // No user profile is present.
                override fun getUserProfileFlow() = Observable.just(Optional.empty<app.user.UserProfile>())
            },
        )
        AnalyticsComponent.instance = object : AnalyticsComponent {
            override val trackingConfiguration = configuration
            override val tracker = TrackingModule().provideConsentTracker(FirebaseAnalytics.getInstance(application), configuration)
        }
    }

    /**
     * Reads the current content as the booking time step. The cast fails the test if the content
     * is any other step.
     */
    private fun step(knot: Knot<RideEvent>) = (knot.state.blockingFirst() as RideEvent.ActiveRideState).content as BookingTimeStep

    /**
     * Polls for up to ten seconds, advancing the Robolectric main looper by 50 ms and sleeping 50
     * ms in each round so that work on both the main thread and background threads can go on. It
     * fails if no recorded value ever passed condition.
     */
    private fun <T : Any> awaitValue(observer: io.reactivex.rxjava3.observers.TestObserver<T>, condition: (T) -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // By index: the presenter may still be emitting into the list while it is read.
        fun seen() = observer.values().let { values -> (0 until values.size).any { condition(values[it]) } }
        while (!seen() && System.currentTimeMillis() < end) {
            // idleFor runs the main-looper tasks that are due within the next 50 ms of
            // Robolectric's virtual time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertEquals(true, seen())
    }
}
