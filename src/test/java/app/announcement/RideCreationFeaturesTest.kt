/*
 * Tests single features of the ride creation screen by attaching each one to a small composite
 * knot over RideEvent. Many tests add an OnChange feature that plays the rest of the screen by
 * reducing one change object to a new state. Announcements and reminders are checked through
 * InAppNotifications, and geocoding through a Robolectric shadow Geocoder. Cancellation and
 * payment reminders run against a local BackendServer whose rides and sessions are filled in by
 * hand, and back navigation runs through NavigationController. Work that may finish on another
 * thread is awaited by polling for up to ten seconds.
 */
package app.announcement

import android.app.Application
import android.location.Address
import android.location.Geocoder
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.booking.CancelRideCreationAction
import app.booking.PaymentMethodAvailabilityContract
import app.booking.PaymentMethodRequiredOnBooking
import app.booking.SetPaymentMethodReminderAcknowledgedAction
import app.di3.DialogAction
import app.di3.DialogEvent
import app.di3.StringResources
import bootstrap.BootstrapRepository
import destinations.PaymentDestination
import io.reactivex.rxjava3.disposables.CompositeDisposable
import preferences.BooleanPreference
import auth.LogoutSource
import api.ApiModule
import storage.StorageModule
import io.reactivex.rxjava3.subjects.PublishSubject
import tracking.AnalyticsComponent
import tracking.TrackingModule
import com.google.firebase.analytics.FirebaseAnalytics
import app.booking.VoucherNotificationProvider
import app.events.Dispatcher
import app.map.CancelRide
import backend.BackendServer
import backend.rides
import commands.CancelOrderAction
import com.dormeria.lib.api.models.ApiAnnouncement
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import flow.Feature
import geo.Area
import geocode.ReverseGeocodeAction
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import knot.Knot
import knot.compositeKnot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import notification.AppNotification
import notification.InAppNotifications
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import places.AreaValue
import ride.ProductSelectionContent
import ride.ProductsContent
import ride.RideEvent
import ride.FeatureFlags
import ride.Order
import ride.RideModel
import ride.RideSettings
import ride.RideRequest
import ride.Route
import ride.RoutePoint
import ride.SolutionKind
import text.UiText

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RideCreationFeaturesTest {
    /**
     * A fresh backend is started for each test instance and stopped in stop().
     */
    private val server = BackendServer.start()
    private val product = ApiProduct("p1", "Shuttle", isUserAccountChangeAllowed = false)
    private val pickup = Area(52.52, 13.40)
    private val target = Area(52.50, 13.45)

    @After
    fun stop() = server.stop()

    /**
     * Every feature registers on the knot before start is called, so all reducers and actions are
     * in place when the initial state is first emitted.
     */
    private fun knotOf(state: RideEvent, vararg features: Feature<RideEvent>): Knot<RideEvent> =
        compositeKnot<RideEvent> { state { initial = state } }.also { knot ->
            features.forEach { it.attach(knot) }
            knot.start()
        }

    /**
     * Builds the loaded products step with the single test product, a route from pickup to target,
     * and optional announcements. The default null passes no announcements list at all.
     */
    private fun productsStep(announcements: List<ApiAnnouncement>? = null) = ProductSelectionContent.Products.Loaded(
        ProductsContent(listOf(product), announcements), product, Route(RoutePoint(pickup), RoutePoint(target)),
    )

    @Test
    fun announcementsOfTheProductsStepAreShownAsInAppNotifications() {
        // The observer subscribes before the knot starts, so a notification sent while the knot
        // starts is still recorded.
        val shown = InAppNotifications.notifications().test()
        val announcement = ApiAnnouncement("a1", ApiAnnouncement.Severity.DANGER, "Strike", "No rides today", dismissible = false)

        knotOf(RideEvent.ActiveRideState(productsStep(listOf(announcement)), product), AnnouncementFeature(InAppNotifications))

        // Exactly one emission is expected, and it must hold a list of exactly one notification.
        val notification = shown.values().single().single()
        // A DANGER severity is expected to map to the ERROR type, the announcement body to the
        // message, and dismissible = false to a persistent notification.
        assertEquals(AppNotification.NotificationType.ERROR, notification.type)
        assertEquals(UiText.fromText("No rides today"), notification.message)
        assertEquals(true, notification.isPersistent)
    }

    @Test
    fun pickupAndTargetGetTheAddressesTheGeocoderFinds() {
        val geocoder = Geocoder(ApplicationProvider.getApplicationContext())
        // The shadow returns this one address for any coordinates. That is why pickup and target
        // below both expect the same address line.
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply { setAddressLine(0, "Alexanderplatz 1") }))
        // Trampoline schedulers run the lookup on the calling thread, so the state read right
        // after knotOf already holds both addresses.
        val lookup = ReverseGeocodeAction(geocoder, Schedulers.trampoline())

        val knot = knotOf(RideEvent.ActiveRideState(productsStep(), product), LocationFeature(lookup, Schedulers.trampoline()))

        val route = (knot.state.blockingFirst() as RideEvent.ActiveRideState).content.route!!
        assertEquals(AreaValue.Address(pickup, "Alexanderplatz 1"), route.pickup.address)
        assertEquals(AreaValue.Address(target, "Alexanderplatz 1"), route.target.address)
    }

    @Test
    fun theRenewableTicketReminderIsSentOnceTheRideIsConfirmed() {
        val shown = InAppNotifications.notifications().test()
        // The provider hands out this reminder, and the test expects it to be shown unchanged.
        val reminder = AppNotification("t1", AppNotification.NotificationType.INFO, UiText.fromText("Renew"), UiText.fromText("Your pass ends"), false, null)
        val vouchers = object : VoucherNotificationProvider {
            override suspend fun getVoucherNotification() = reminder
        }

        // OnChange plays the confirmation step. On Confirm it replaces the state with a final
        // Confirmed step and emits no action.
        val knot = knotOf(RideEvent.ActiveRideState(productsStep(), product), ReminderPlugin(vouchers, InAppNotifications), OnChange(Confirm) {
            RideEvent.ActiveRideState(ProductSelectionContent.Confirmed(RideRequest("r1", product), offered, isFinal = true), product).only
        })
        // Nothing is shown while the ride is still at the products step.
        assertEquals(0, shown.values().size)
        knot.change.accept(Confirm)

        // A single emission holding this one reminder is expected once the state becomes
        // confirmed.
        assertEquals(listOf(listOf(reminder)), shown.values())
    }

    @Test
    fun cancellingTheRideBeingCreatedGoesBackToTheProductsStep() {
        // A ride in draft state can be cancelled by the backend.
        val (knot, snackbar) = rideBeingCreated(state = "draft")

        knot.change.accept(Cancel)

        // Waits until the content has left the booking step, and expects the loading content of
        // the products step.
        assertEquals(ProductSelectionContent.Loading, awaitContent(knot) { it != booking })
        // The backend's stored ride is expected to have moved to cancelled.
        assertEquals("cancelled", server.state.rides.single()["state"])
        assertEquals(0, snackbar.observe().test().values().size)
    }

    @Test
    fun aRideThatCannotBeCancelledStaysAndItsMessageIsShown() {
        // A completed ride is one the backend refuses to cancel.
        val (knot, snackbar) = rideBeingCreated(state = "completed")
        // The observer subscribes before Cancel is sent, so the refusal message sent later is
        // recorded.
        val messages = snackbar.observe().test()

        knot.change.accept(Cancel)

        // Polls for up to ten seconds because the backend answer may arrive on another thread. The
        // loop stops as soon as any message is recorded.
        val end = System.currentTimeMillis() + 10_000
        while (messages.values().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(listOf(UiText.fromString("This ride can no longer be cancelled")), messages.values())
        // When cancelling is refused, the booking content stays exactly as it was.
        assertEquals(booking, (knot.state.blockingFirst() as RideEvent.ActiveRideState).content)
    }

    private val route = Route(RoutePoint(pickup), RoutePoint(target))
    /**
     * An offer with no solutions, which is enough for the steps built here.
     */
    private val offered = RideModel(SolutionKind.Offered, emptyList())
    /**
     * The checkout step that the cancellation and back tests start from. Its ride id r1 matches
     * the ride stored in the backend by rideBeingCreated.
     */
    private val booking = ProductSelectionContent.Step.Booking.Payment(RideRequest("r1", product), offered, route = route)

    /**
     * Stores ride r1 in the given backend state for the user behind a fresh token. It then wires
     * RideCancellationFeature together with an OnChange that turns Cancel into a CancelRide action
     * for r1 at version 1. That version matches the "version" stored in the backend.
     */
    private fun rideBeingCreated(state: String): Pair<Knot<RideEvent>, Dispatcher<UiText>> {
        val token = runBlocking {
            // Requests a token directly from the passenger API, and takes the token string from
            // the response body's data.
            ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("3333", "+49"))).body()!!.data.token
        }
        // Ties the ride to the session's user: the backend's sessions map turns the token into a
        // user id, which is stored as an Int.
        server.state.rides += mutableMapOf("id" to "r1", "user_id" to server.state.sessions.getValue(token).toInt(), "state" to state, "version" to 1)
        val snackbar = Dispatcher<UiText>()
        // Unconfined starts the cancellation coroutine on the calling thread, so no main
        // dispatcher is needed in the test.
        val cancellation = RideCancellationFeature(CancelRideCreationAction(ApiClient.create { token }), snackbar, Dispatchers.Unconfined)
        // state + CancelRide keeps the state unchanged and adds the action that the cancellation
        // feature handles.
        return knotOf(RideEvent.ActiveRideState(booking, product), cancellation, OnChange(Cancel) { state -> state + CancelRide("r1", 1) }) to snackbar
    }

    /**
     * Reads the current content every 50 ms until it passes condition. After ten seconds without a
     * match it fails with "timed out".
     */
    private fun awaitContent(knot: Knot<RideEvent>, condition: (ProductSelectionContent) -> Boolean): ProductSelectionContent {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            val content = (knot.state.blockingFirst() as RideEvent.ActiveRideState).content
            if (condition(content)) return content
            Thread.sleep(50)
        }
        error("timed out")
    }

    @Test
    fun backGoesFromCheckoutToTheProductsStepAndThenLeavesRideCreation() {
        // The knot is built by hand so that NavigationController can receive it in its constructor
        // before attach and start.
        val knot = compositeKnot<RideEvent> { state { initial = RideEvent.ActiveRideState(booking, product) } }
        val navigation = NavigationController(knot).also { it.attach(knot) }
        knot.start()
        // Records every value of the navigation state. It is expected to be true at checkout and
        // false once back at the products step.
        val canGoBack = navigation.state.test()
        val left = navigation.backEvents.test()

        // The first back press only moves from checkout to the loading products step and emits no
        // back event.
        navigation.onBackClicked()
        assertEquals(ProductSelectionContent.Loading, (knot.state.blockingFirst() as RideEvent.ActiveRideState).content)
        assertEquals(0, left.values().size)

        // At the products step there is no earlier step, so a second press is expected to emit one
        // back event that leaves ride creation.
        navigation.onBackClicked()
        assertEquals(1, left.values().size)
        assertEquals(listOf(true, false), canGoBack.values())
    }

    @Test
    fun withTheFlagOnBackCollapsesTheOfferAndCancelsItsOrder() {
        // An expanded offer q1 that holds order o1. With the feature flag on, back is expected to
        // collapse the offer and cancel that order.
        val offer = ProductSelectionContent.Offered.Expanded(listOf(product), product, "q1", route, Order("o1"))
        val cancelled = mutableListOf<Any>()
        val knot = compositeKnot<RideEvent> {
            state { initial = RideEvent.ActiveRideState(offer, product, settings = RideSettings(FeatureFlags(isEnabled = true))) }
            // watchAll records every action the knot emits, so the cancel action can be compared
            // below.
            actions { watchAll { cancelled += it } }
        }
        val navigation = NavigationController(knot).also { it.attach(knot) }
        knot.start()

        navigation.onBackClicked()
        navigation.onBackClicked()

        assertEquals(
            ProductSelectionContent.Offered.Collapsed(listOf(product), product, "q1", route),
            (knot.state.blockingFirst() as RideEvent.ActiveRideState).content,
        )
        // After two presses, exactly one cancel is expected, for offer q1 and order o1.
        assertEquals(listOf(CancelOrderAction("q1", "o1")), cancelled)
    }

    @Test
    fun checkoutRemindsOfAMissingPaymentMethodAndAddingOneLeadsToThePaymentScreen() {
        val token = runBlocking {
            ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("3333", "+49"))).body()!!.data.token
        }
        val application = ApplicationProvider.getApplicationContext<Application>()
        // These global instances are set before anything reads them. StorageModule.Default takes
        // ApiModule.instance, and the tracker below needs the user profile repository that storage
        // provides.
        ApiModule.instance = object : ApiModule {
            override fun application() = application
        }
        val storage = StorageModule.Default(ApiModule.instance, object : LogoutSource {
            override val logoutStream = PublishSubject.create<auth.LogoutCause>()
        })
        AnalyticsComponent.instance = object : AnalyticsComponent {
            // Tracking reads its configuration from the local backend's bootstrap data and the
            // stored user profile.
            override val trackingConfiguration = TrackingModule().provideTrackingConfiguration(
                BootstrapRepository(ApiClient.create { token }), storage.userProfileRepository,
            )
            override val tracker = TrackingModule().provideConsentTracker(
                FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext()), trackingConfiguration,
            )
        }
        // Records whether the reminder was acknowledged. It starts false and is expected to become
        // true after onAcknowledged.
        val acknowledged = BooleanPreference(
            ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("reminders", 0), "acknowledged", false,
        )
        // Reports a missing payment method until the reminder is acknowledged, because the check
        // returns the negation of the preference.
        val noPaymentMethod = object : PaymentMethodAvailabilityContract {
            override suspend fun checkPaymentMethodAvailability() = !acknowledged.value
        }
        val dialogs = Dispatcher<DialogEvent.Dialog>()
        val navigation = Dispatcher<Any>()
        val shown = dialogs.observe().test()
        val navigated = navigation.observe().test()
        // Confirm moves the knot from the products step to the checkout payment step.
        val knot = knotOf(RideEvent.ActiveRideState(productsStep(), product), OnChange(Confirm) {
            RideEvent.ActiveRideState(booking, product).only
        })
        // PaymentMethodRequiredOnBooking reads the backend's bootstrap data through a client that
        // uses the same token.
        val reminder = PaymentMethodReminderController(
            knot, noPaymentMethod, PaymentMethodRequiredOnBooking(BootstrapRepository(ApiClient.create { token })),
            SetPaymentMethodReminderAcknowledgedAction(acknowledged), navigation, dialogs, CompositeDisposable(),
        )

        knot.change.accept(Confirm)
        // Polls for up to ten seconds, because the availability check is a suspend call and the
        // dialog may arrive on another thread.
        val end = System.currentTimeMillis() + 10_000
        while (shown.values().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        // Exactly one dialog is expected, with confirm as its primary action and reject as its
        // secondary.
        val dialog = shown.values().single()
        assertEquals(UiText.fromResource(StringResources.reminderTitle), dialog.title)
        assertEquals(DialogAction.CONFIRM_PAYMENT_METHOD_REMINDER, dialog.primary?.action)
        assertEquals(DialogAction.REJECT_PAYMENT_METHOD_REMINDER, dialog.secondary?.action)

        // Acknowledging is expected to navigate to the payment screen and store the
        // acknowledgement. Storing it also makes the availability check above return false from
        // now on.
        reminder.onAcknowledged()
        assertEquals(listOf<Any>(PaymentDestination), navigated.values())
        assertEquals(true, acknowledged.value)
    }

    /**
     * Confirm and Cancel are plain marker objects used as change values, and OnChange matches them
     * by their class.
     */
    private object Confirm

    private object Cancel

    /** What another feature of the screen does on [change]: here, confirm the ride or ask to cancel it. */
    private class OnChange(
        private val change: Any,
        private val reduce: de.halfbit.knot3.PrimeBuilder.ChangesBuilder<RideEvent, Any, Any>.(RideEvent) -> de.halfbit.knot3.Effect<RideEvent, Any>,
    ) : Feature<RideEvent> {
        /**
         * Registers one reducer for the class of the given change object, and runs the reduce
         * lambda on the current state within the ChangesBuilder.
         */
        override fun attach(knot: Knot<RideEvent>) = knot.registerPrime {
            changes {
                // The builder is captured because, inside reduceOf's lambda, this refers to the
                // current state and not to the ChangesBuilder.
                val builder = this
                reduceOf(change.javaClass) { builder.reduce(this) }
            }
        }
    }
}
