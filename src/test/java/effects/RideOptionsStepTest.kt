/*
 * Checks that a refused ride request returns to its options step with the chosen passengers and
 * options kept. A composite knot starts on an options step with a ramp toggle. RideOptionsForm and
 * RideSteps are attached to it, and the router and notification sender record into thread-safe
 * lists. The user is signed in without an email, so the first continue is routed to
 * MissingEmailDestination with no notification. Once the backend's user has an email, a second
 * continue creates the ride with the dog passenger and the ramp set to true.
 */
package effects

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.announcement.RideOptionsForm
import app.api.ApiClient
import app.booking.BookingTimeLabeler
import app.booking.RideCreator
import app.events.Dispatcher
import app.booking.RideInquiryRepository
import app.product.BookingProduct
import backend.rides
import com.dormeria.lib.api.models.ApiProduct
import geo.Area
import knot.compositeKnot
import location.Location
import notification.AppNotification
import notification.NotificationSender
import options.Option
import options.PassengerCategory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import ride.ProductSelectionContent
import ride.RideEvent
import selection.PassengerSelection
import testing.BackendTest
import testing.signIn
import testing.waitUntil
import text.UiText
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArrayList
import destinations.MissingEmailDestination

@RunWith(AndroidJUnit4::class)
class RideOptionsStepTest : BackendTest() {

    @Test
    fun aRideTheBackendRefusesGoesBackToItsOptionsWithThePassengersAndOptionsKeptAndIsCreatedWhenContinuedAgain() {
        // Signing in with no email makes the first continue route to the missing-email
        // destination.
        val token = signIn(email = null)
        val api = ApiClient.create { token }
        val product = ApiProduct("product-1", "Dormeria", true)
        val ramp = Option.Toggle("ramp", "Wheelchair ramp", null)
        val dog = PassengerSelection(null, PassengerCategory(PassengerCategory.PassengerType.DOG), emptyList())
        val step = ProductSelectionContent.Options(
            Location.Place(Area(52.52, 13.40), "Market Square"), Location.Place(Area(52.53, 13.41), "Zoo"), product, null,
            BookingProduct.Unset, emptyList(), listOf(ramp),
        )
        // The knot starts on the options step, so the form's continue acts on this content.
        val knot = compositeKnot<RideEvent> { state { initial = RideEvent.ActiveRideState(step, product) } }
        val notified = CopyOnWriteArrayList<AppNotification>()
        val routed = CopyOnWriteArrayList<Any>()
        // The time labeler returns empty text, because booking time labels play no part in this
        // test.
        val form = RideOptionsForm(knot, object : BookingTimeLabeler {
            override fun formatBookingTime(bookingTime: BookingProduct, timeZone: ZoneId, rideSeriesDates: List<*>) = UiText.EMPTY
        })
        // Both the form and RideSteps are attached before start, so each sees the initial state.
        form.attach(knot)
        val router = Dispatcher<Any>().also { it.observe().subscribe { destination -> routed += destination } }
        RideSteps(RideInquiryRepository(api), RideCreator(api), object : NotificationSender {
            override fun send(notifications: List<AppNotification>) {
                notified += notifications
            }
        }, router).attach(knot)
        knot.start()

        form.onPassengersChanged(listOf(dog))
        form.onRideOptionChanged(ramp, true)
        form.onContinueClick()
        // Waits for exactly one routed destination and no notifications, which shows the refusal
        // went to routing and not to a notification.
        waitUntil { routed == listOf(MissingEmailDestination) && notified.isEmpty() }
        // The expected content is the original step with the dog passenger and the ramp switched
        // on, so the user's choices survive the refusal.
        val refused = step.copy(passengers = listOf(dog), options = listOf(ramp.copy(value = true)))
        assertEquals(refused, (knot.state.blockingFirst() as RideEvent.ActiveRideState).content)

        // The email is set directly in the backend's user record, so the next continue is
        // accepted.
        server.state.users.values.single()["email"] = "ada@example.com"
        form.onContinueClick()
        waitUntil { server.state.rides.isNotEmpty() }
        val ride = server.state.rides.single()
        // Checks the created ride's payload: one passenger of type "dog", and the ramp option sent
        // as its slug with value true.
        assertEquals(listOf("dog"), (ride["passengers"] as List<*>).map { (it as Map<*, *>)["type"] })
        assertEquals(listOf(mapOf("slug" to "ramp", "value" to true)), ride["options"])
    }
}
