/*
 * Runs RideBookingFeature, the ride booking checkout, over a knot of RideValidityStateHolder
 * against a local backend server, with the real purchase launcher, ride series repository and API
 * client. The checkout helper signs in by phone and seeds draft ride r1 for that user. It then
 * either starts the knot at a given ready checkout, or leaves it empty and attaches a
 * CheckoutPlugIn so the ride step knot fills it. Snackbar texts, navigation events, logger series
 * notifications and every knot action are collected into lists. awaitRide polls the knot state
 * until a condition on the checkout ride holds.
 */
package app.di

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.announcement.RideCancellationFeature
import app.api.ApiClient
import app.api.CombinedApi
import app.booking.CancelRideCreationAction
import app.booking.PaymentSelection
import app.booking.RideSeriesRepositoryImpl
import app.booking.RideStateRef
import app.booking.RideStatus
import app.booking.RideValidity
import app.booking.RideValidityStateHolder
import app.di2.DateFormatter
import app.events.Dispatcher
import app.map.CancelRide
import app.notification.Logger
import app.payment2.PaypalClientTokenService
import app.payment2.PaypalPurchaseAction
import app.payment2.SuspendingLauncher
import backend.BackendServer
import backend.bookingPaymentConfirmed
import backend.rideSeries
import backend.rides
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideStopResponse
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import destinations.OpenRideEvent
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Optional
import java.util.concurrent.CopyOnWriteArrayList
import knot.Knot
import knot.compositeKnot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import payment.model.PaymentMethod
import payment.model.PaymentProvider
import ride.ProductSelectionContent
import ride.RideEvent
import ride.RideModel
import ride.RideRequest
import text.UiText

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RideBookingFeatureTest {
    private val server = BackendServer.start()
    /**
     * The product's zone; every start time here is Monday 08:00 in Berlin.
     */
    private val zone = ZoneId.of("Europe/Berlin")
    private val card = PaymentMethod.CreditCard("pm_card_4242", PaymentProvider.Stripe, "Card 4242")
    /**
     * The series runs on three consecutive days from this Monday; the first day is ride r1 itself,
     * so only the other two become copies.
     */
    private val monday = LocalDate.of(2026, 3, 2)
    private val seriesDates = listOf(monday, monday.plusDays(1), monday.plusDays(2))
    private val snackbar = Dispatcher<UiText>()
    private val navigation = Dispatcher<Any>()
    /**
     * Filled from callbacks that may run off the test thread while the test reads them, hence
     * copy-on-write lists.
     */
    private val notified = CopyOnWriteArrayList<String>()
    /**
     * Every action the checkout knot emits, gathered by its watchAll hook.
     */
    private val actions = CopyOnWriteArrayList<Any>()
    /**
     * Set by checkout to the client of its sign-in; the cancellation test uses it after calling
     * checkout.
     */
    private lateinit var api: CombinedApi

    @After
    fun stop() = server.stop()

    @Test
    fun anUnpaidPurchaseIsRefusedAndAPaidOneBooksTheRestOfTheSeriesOnceConfirmed() {
        // Cash and the card are offered, with the card preferred.
        val (knot, feature) = checkout(ready(PaymentSelection.Present(listOf(PaymentMethod.Cash, card), card)))
        val messages = CopyOnWriteArrayList<String>()
        snackbar.observe().subscribe { messages += it.resolve(ApplicationProvider.getApplicationContext()).toString() }
        val opened = CopyOnWriteArrayList<Any>()
        navigation.observe().subscribe { opened += it }

        // Binding triggers the purchase attempt; the backend has not confirmed the payment yet, so
        // the ride stays a draft and the refusal is shown.
        feature.bind(Fragment())
        knot.awaitRide { it is RideStateRef.Checkout.Ride.Ready && messages.isNotEmpty() }
        assertEquals("draft", server.state.rides.single()["state"])
        assertEquals(listOf("The ride payment was not confirmed"), messages)

        // With the payment now confirmed, a second bind places the ride, and the backend moves it
        // to passenger_accepted.
        server.state.bookingPaymentConfirmed = true
        feature.bind(Fragment())
        knot.awaitRide { it is RideStateRef.Checkout.Ride.Placed && server.state.rides.single()["state"] == "passenger_accepted" }
        assertEquals(true, feature.observeNavigation().blockingFirst())

        // Confirming the placed ride leads to the series booking and the ride opening awaited
        // next.
        knot.change.accept(Confirmed)
        knot.awaitRide { opened.isNotEmpty() && notified.isNotEmpty() }
        val series = server.state.rideSeries.single()
        val copies = server.state.rides.filter { it["ride_series_id"] == series["id"] && it["id"] != "r1" }
        // Two copies besides r1, with the second and third dates as pickup times, in date order.
        assertEquals(seriesDates.drop(1).map { it.toString() }, copies.map { it["pickup_time"] })
        assertEquals(listOf<Any>(OpenRideEvent("r1", false)), opened)
        assertEquals(listOf(series["id"]), notified)
    }

    @Test
    fun cancellingTheCheckoutCancelsTheRideWithItsVersionThroughTheRideStepsCancellation() {
        // With a ride step knot the checkout starts empty; the cancellation feature attached to
        // the same step knot sends the backend cancel.
        val rides = compositeKnot<RideEvent> { state { initial = step("draft") } }
        val (knot, feature) = checkout(null, rides)
        RideCancellationFeature(CancelRideCreationAction(api), snackbar, Dispatchers.Unconfined).attach(rides)
        rides.start()
        knot.awaitRide { it is RideStateRef.Checkout.Ride.Ready }

        feature.cancel()

        knot.awaitRide { it is RideStateRef.Checkout.Ride.Cancelled && server.state.rides.single()["state"] == "cancelled" }
        // The cancel goes out as one CancelRide action carrying r1 and its version 1.
        assertEquals(listOf<Any>(CancelRide("r1", 1)), actions)
    }

    @Test
    fun theCountdownRunsToTheOffersDeadline() {
        // With 500 ms to spare, a value emitted at about 90.4 s remaining truncates to 90; the
        // lower bound is taken after it, so it can only be equal or smaller.
        val deadline = Instant.now().plusSeconds(90).plusMillis(500)
        val rides = compositeKnot<RideEvent> { state { initial = step("draft", deadline = deadline) } }
        val (_, feature) = checkout(null, rides)
        rides.start()

        val seconds = feature.observeSecondsUntilStart().blockingFirst()
        assertTrue(seconds in Duration.between(Instant.now(), deadline).seconds..90)
    }

    @Test
    fun theRideStepsOfferedRideAndItsSeriesReachTheCheckoutAndItsConfirmationBooksTheRestOfTheSeries() {
        val rides = compositeKnot<RideEvent> { state { initial = step("draft", seriesDates) } }
        // Lets the test push whole ride step states as events, each one replacing the state.
        rides.registerPrime<RideEvent, Any> { changes { reduce<RideEvent> { it.only } } }
        val (knot, feature) = checkout(null, rides)
        rides.start()
        val opened = CopyOnWriteArrayList<Any>()
        navigation.observe().subscribe { opened += it }

        // The start time reaches the checkout from the ride step's pickup time.
        assertEquals(Optional.of(monday.atTime(8, 0).atZone(zone).toInstant()), feature.observeStartTime().blockingFirst())
        server.state.bookingPaymentConfirmed = true
        feature.bind(Fragment())
        knot.awaitRide { it is RideStateRef.Checkout.Ride.Placed && server.state.rides.single()["state"] == "passenger_accepted" }

        // After the step moves to accepted, the checkout opens the ride and books the remaining
        // series dates.
        rides.change.accept(step("accepted", seriesDates))
        knot.awaitRide { opened.isNotEmpty() }
        assertEquals(listOf<Any>(OpenRideEvent("r1", false)), opened)
        val series = server.state.rideSeries.single()
        assertEquals(seriesDates.drop(1).map { it.toString() }, server.state.rides.filter { it["ride_series_id"] == series["id"] && it["id"] != "r1" }.map { it["pickup_time"] })
    }

    /** The screen's ride step: the ride r1 inquired and offered until [deadline], in the backend's [state], starting a series on [series]. */
    private fun step(state: String, series: List<LocalDate> = emptyList(), deadline: Instant? = null): RideEvent.ActiveRideState {
        val product = ApiProduct("p1", "Shuttle", false, timeZone = zone.id)
        val start = monday.atTime(8, 0).atZone(zone).toInstant()
        return RideEvent.ActiveRideState(
            ProductSelectionContent.Loaded.Ready(
                RideRequest("r1", product, "s1"),
                RideModel(solutions = listOf(ApiOfferedSolution(id = "s1")), pickup = ApiRideStopResponse(time = start), version = 1, state = state, offerExpiresAt = deadline),
                series = series,
            ),
            product,
        )
    }

    /**
     * Mirrors the backend draft: r1, version 1, offered, starting Monday 08:00.
     */
    private fun ride() = RideStateRef.RideInfo(
        id = "r1", version = 1, status = RideStatus.Pending.Offered, timeZone = zone,
        startTime = monday.atTime(8, 0).atZone(zone).toInstant(),
    )

    /**
     * A checkout ready to buy: r1 with solution s1, the given payment, and a series that starts at
     * the ride's start and runs over seriesDates.
     */
    private fun ready(payment: PaymentSelection) = RideStateRef.Checkout.Ride.Ready(
        selection = RideStateRef.Selection("r1", "s1"),
        ride = ride(),
        payment = payment,
        series = RideStateRef.Series(
            RideStateRef.Origin(monday.atTime(8, 0).atZone(zone).toInstant()),
            RideStateRef.SeriesPlan(seriesDates),
        ),
    )

    /**
     * Test-only event that the knot reduces into a confirmed ride.
     */
    private data object Confirmed

    /** The checkout of [ready]; with [rides], an empty one that the screen's ride step ([rides]) fills, as the screen installs it. */
    private fun checkout(ready: RideStateRef.Checkout.Ride.Ready?, rides: Knot<RideEvent>? = null): Pair<Knot<RideValidityStateHolder>, RideBookingFeature> {
        // Requesting a token for a phone number signs in; the session map then gives the user id
        // that ride r1 belongs to.
        val token = runBlocking { ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("4444", "+49"))) }.body()!!.data.token
        server.state.rides += mutableMapOf("id" to "r1", "user_id" to server.state.sessions.getValue(token).toInt(), "state" to "draft", "version" to 1)
        // Every later API call in the test goes out with this token.
        api = ApiClient.create { token }
        val knot = compositeKnot<RideValidityStateHolder> {
            // Without a ready checkout the knot starts Empty, to be filled from the ride step.
            state { initial = ready?.let { RideValidityStateHolder.Ride(it, RideValidityStateHolder.Region(zone)) } ?: RideValidityStateHolder.Empty }
            actions { watchAll { actions += it } }
        }
        val feature = RideBookingFeature(
            knot,
            snackbar,
            app.payment2.BookingPurchase(PaypalPurchaseAction(PaypalClientTokenService(api)), api) as SuspendingLauncher,
            RideSeriesRepositoryImpl(api),
            formatter,
            { _, _ -> RideValidity.Unlimited },
            navigation,
            object : Logger {
                override fun notifyRideSeriesCreated(rideSeriesId: String) {
                    notified += rideSeriesId
                }
            },
        )
        // In the ride step path this returns before feature.attach and knot.start; the caller
        // starts the ride step knot itself.
        if (rides != null) return knot to feature.also { CheckoutPlugIn(it, knot).attach(rides) }
        feature.attach(knot)
        // Confirmed only applies to a Placed ride; the casts throw otherwise.
        knot.registerPrime<Confirmed, Any> {
            changes {
                reduce<Confirmed> {
                    val placed = (this as RideValidityStateHolder.Ride).rideState as RideStateRef.Checkout.Ride.Placed
                    copy(rideState = placed.copy(ride = placed.ride.copy(status = RideStatus.Confirmed))).only
                }
            }
        }
        knot.start()
        return knot to feature
    }

    /**
     * Polls the current state every 20 ms for up to 10 seconds until the condition holds, then
     * fails naming the last ride seen; the casts expect the knot to already hold a checkout ride.
     */
    private fun Knot<RideValidityStateHolder>.awaitRide(condition: (RideStateRef.Checkout.Ride) -> Boolean): RideStateRef.Checkout.Ride {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val ride = (state.blockingFirst() as RideValidityStateHolder.Ride).rideState as RideStateRef.Checkout.Ride
            if (condition(ride)) return ride
            check(System.currentTimeMillis() < end) { "timed out at $ride" }
            Thread.sleep(20)
        }
    }

    /**
     * Dates and instants are formatted with toString, so any formatted date is its ISO text.
     */
    private val formatter = object : DateFormatter {
        override fun formatDate(date: LocalDate, zone: ZoneId, style: DateFormatter.DateFormatStyle) = date.toString()

        override fun formatInstant(instant: Instant, zone: ZoneId, style: DateFormatter.DateFormatStyle) = instant.toString()
    }
}
