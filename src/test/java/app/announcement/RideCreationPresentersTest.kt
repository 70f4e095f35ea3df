package app.announcement

import android.Manifest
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

@RunWith(AndroidJUnit4::class)
class RideCreationPresentersTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    private fun knotOf(state: RideEvent, vararg features: Feature<RideEvent>): Knot<RideEvent> =
        compositeKnot<RideEvent> { state { initial = state } }.also { knot ->
            features.forEach { it.attach(knot) }
            knot.start()
        }

    @Test
    fun myLocationAsksForThePermissionUntilGrantedAndThenCentresTheMapOnTheUser() {
        val permission = MutableStateFlow(false)
        val checker = PermissionChecker(application, permission).also { it.refreshPermissionState() }
        val device = object : LocationProvider {
            override fun observeLocation() = Flowable.just(LatLng(52.52, 13.40))
        }
        val denied = object : RequestLocationPermissionAction {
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
        assertEquals(listOf(UiText.fromResource(core.R.string.location_permission_denied_rationale)), messages.values())

        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        checker.refreshPermissionState()
        button.onMyLocationButtonClicked(activity)

        assertEquals(AreaSelection.Camera(52.52, 13.40, 13f), knot.state.blockingFirst().areaSelection)
        assertEquals(MyLocationButtonState.Enabled, states.values().last())
        assertEquals(1, messages.values().size)
    }

    @Test
    fun theTicketReminderIsShownOnceAtCheckoutAndYesAddsTheSingleTicketToTheFirstPassenger() {
        tracking()
        val product = ApiProduct("p1", "Shuttle", false, passengerTypes = listOf(PassengerType.DEUTSCHLANDTICKET, PassengerType.PUBLIC_TRANSPORT_TICKET))
        val shown = BooleanPreference(application.getSharedPreferences("reminders", Context.MODE_PRIVATE), "ticket_reminder", false)
        val dialogs = Dispatcher<DialogEvent>()
        val dialog = dialogs.observe().test()
        val products = RideEvent.ActiveRideState(ProductSelectionContent.Loading, product)
        val checkout = RideEvent.ActiveRideState(
            ProductSelectionContent.Step.Booking.Payment(RideRequest("r1", product), RideModel(SolutionKind.Offered, emptyList())), product,
        )
        val knot = compositeKnot<RideEvent> { state { initial = products } }
        val reminder = TicketReminderPresenter(knot, ReminderConstraintImpl(shown), SetTicketReminderAcknowledgedAction(shown), dialogs, CompositeDisposable())
        reminder.attach(knot)
        MoveToStep().attach(knot)
        knot.start()

        knot.change.accept(checkout)
        assertEquals(DialogAction.ACCEPT_TICKET_REMINDER, dialog.values().single().primary?.action)

        reminder.enableTicket()
        val options = ((knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.Loaded.Ready).bookingOptions
        assertEquals(listOf(OptionGroup(listOf(OptionItem.Passenger(PassengerCategory(PassengerType.PUBLIC_TRANSPORT_TICKET), selected = true)))), options.groups)

        knot.change.accept(products)
        knot.change.accept(checkout)
        assertEquals(1, dialog.values().size)
    }

    /** What the other features of the screen do: move to the step given as the change. */
    private class MoveToStep : Feature<RideEvent> {
        override fun attach(knot: Knot<RideEvent>) = knot.registerPrime {
            changes { reduceOf(RideEvent.ActiveRideState::class.java) { change -> change.only } }
        }
    }

    @Test
    fun preBookingStartsAtTheProductsEarliestTimeAndAPickedDateInThePastIsRefusedByTheBackend() {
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
        val product = ApiProduct("p2", "Shuttle", false, rideOptions = ApiProduct.RideOptions(ApiProduct.Threshold(1800.0, 604800.0)), preBookable = true)
        val configurator = TimePickerConfigurator(clock)
        val knot = compositeKnot<RideEvent> {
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

        assertEquals(BookingMode.AdHocAndPreBook, bookingType.bookingModes.blockingFirst())
        awaitValue(validity) { it == Validity.Valid }
        assertEquals(now.plus(Duration.ofMinutes(30)), step(knot).scheduledTime().time)
        assertEquals(true, selector.submitEnabled.blockingFirst())

        selector.selectDate(now.minus(Duration.ofDays(1)))
        awaitValue(validity) { it is Validity.Invalid.InPast }
        assertEquals(Optional.of(UiText.fromResource(app.R.string.booking_time_in_past)), errors.values().last())
        assertEquals(false, selector.submitEnabled.blockingFirst())

        bookingType.onConfirmClicked()
        assertEquals(false, bookingType.notConfirmed.blockingFirst())
    }

    @Test
    fun theProductChoiceFramesTheOfferedAreasAndTheConfirmedProductBecomesTheRidesProduct() {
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
        val markers = runBlocking { presenter.observeProductAreaMarkers().first { it != null } }

        awaitValue(states) { (it as? RideEvent.ActiveRideState)?.content is ProductSelectionContent.ProductSelection }
        val choice = (knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.ProductSelection
        assertEquals(listOf("product-1", "p2"), choice.products.map { it.id })
        assertEquals(MapMovement.FitBounds(BoundingBox(Area(52.3, 13.2), Area(52.6, 13.6))), choice.movement)
        assertEquals(2, markers?.size)

        presenter.selectProduct("p2")
        assertEquals("p2", runBlocking { presenter.selectedProducts.first() }.selectedProduct?.id)
        presenter.productConfirmed("p2")

        awaitValue(states) { (it as? RideEvent.ActiveRideState)?.content is ProductSelectionContent.ProductDetails }
        val details = (knot.state.blockingFirst() as RideEvent.ActiveRideState).content as ProductSelectionContent.ProductDetails
        assertEquals("p2", (knot.state.blockingFirst() as RideEvent.ActiveRideState).product.id)
        assertEquals(MapMovement.FitBounds(BoundingBox(Area(52.3, 13.2), Area(52.4, 13.6))), details.movement)
        assertEquals("p2", runBlocking { GetSelectedProductAction(preferences, products).execute().first() }.getOrNull()?.id)
        assertEquals(true, runBlocking { presenter.observeIsSelectingProduct().first { it } })
    }

    /** A product's square service area and its box, as the backend sends them. */
    private fun serviceArea(minLat: Double, minLng: Double, maxLat: Double, maxLng: Double) = mapOf(
        "bounding_box" to mapOf("min_lat" to minLat, "min_lng" to minLng, "max_lat" to maxLat, "max_lng" to maxLng),
        "area" to mapOf(
            "type" to "MultiPolygon",
            "coordinates" to listOf(listOf(listOf(listOf(minLng, minLat), listOf(maxLng, minLat), listOf(maxLng, maxLat), listOf(minLng, maxLat), listOf(minLng, minLat)))),
        ),
    )

    private fun token() = runBlocking {
        ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("3333", "+49"))).body()!!.data.token
    }

    /** The dialog's screen view is tracked, so tracking runs, with no consent given yet. */
    private fun tracking() {
        val token = token()
        val configuration = TrackingModule().provideTrackingConfiguration(
            BootstrapRepository(ApiClient.create { token }),
            object : UserProfileRepository {
                override fun getUserProfileFlow() = Observable.just(Optional.empty<app.user.UserProfile>())
            },
        )
        AnalyticsComponent.instance = object : AnalyticsComponent {
            override val trackingConfiguration = configuration
            override val tracker = TrackingModule().provideConsentTracker(FirebaseAnalytics.getInstance(application), configuration)
        }
    }

    private fun step(knot: Knot<RideEvent>) = (knot.state.blockingFirst() as RideEvent.ActiveRideState).content as BookingTimeStep

    private fun <T : Any> awaitValue(observer: io.reactivex.rxjava3.observers.TestObserver<T>, condition: (T) -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // By index: the presenter may still be emitting into the list while it is read.
        fun seen() = observer.values().let { values -> (0 until values.size).any { condition(values[it]) } }
        while (!seen() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(true, seen())
    }
}
