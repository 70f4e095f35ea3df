/*
 * Checks two booking rules: when a ticket reminder is shown, and whether a ticket can be sold for
 * a scheduled pickup. The reminder and the acknowledge action read and write the same
 * has_shown_ticket_reminder flag in the reminders preferences, so acknowledging turns the reminder
 * off. The ticket resolver gets a fixed UTC clock, so each pickup time is a known offset from now.
 */
package app.booking

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.constraint.TicketConstraints
import app.di2.ClockSource
import app.location.LocationKind
import app.options.InitialBookingOptions
import app.product.BookingProduct
import com.dormeria.lib.api.models.ApiProduct
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import options.PassengerCategory
import options.PassengerCategory.PassengerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import preferences.BooleanPreference
import selection.PassengerSelection

@RunWith(AndroidJUnit4::class)
class ReminderRulesTest {
    private val preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("reminders", Context.MODE_PRIVATE)

    /**
     * Builds booking options with one passenger of the given type and no extra options.
     */
    private fun options(type: PassengerType) =
        InitialBookingOptions(listOf(PassengerSelection(null, PassengerCategory(type), emptyList())), emptyList())

    @Test
    fun theTicketReminderIsShownOnceForAProductThatAsksForATicketWhenNoneIsChosen() {
        val shown = BooleanPreference(preferences, "has_shown_ticket_reminder", false)
        val reminder: ShouldShowTicketReminderAction = ReminderConstraintImpl(shown)
        val constraints = TicketConstraints(listOf(PassengerCategory(PassengerType.DEUTSCHLANDTICKET)))

        // A passenger who already holds the requested ticket type needs no reminder.
        assertFalse(reminder.execute(constraints, options(PassengerType.DEUTSCHLANDTICKET)))
        // Constraints that ask only for a bicycle category do not trigger the reminder either.
        assertFalse(reminder.execute(TicketConstraints(listOf(PassengerCategory(PassengerType.BICYCLE))), options(PassengerType.FALLBACK)))
        // A fallback passenger on a product that asks for the ticket gets the reminder.
        assertTrue(reminder.execute(constraints, options(PassengerType.FALLBACK)))

        SetTicketReminderAcknowledgedAction(shown).execute()
        // Once acknowledged, the flag stays set and the reminder is not shown again.
        assertFalse(reminder.execute(constraints, options(PassengerType.FALLBACK)))
    }

    @Test
    fun aTicketIsSoldOnlyInsideTheProductsWindowBeforePickup() {
        val now = Instant.parse("2026-12-17T10:00:00Z")
        val clock = object : ClockSource {
            override fun now(): Instant = now
            override fun localNow(): LocalDateTime = LocalDateTime.ofInstant(now, ZoneOffset.UTC)
            override fun getZone(): ZoneId = ZoneOffset.UTC
        }
        // Tickets are sold from 3600 s to 86400 s before pickup.
        val product = ApiProduct("p", "Shuttle", false, ticketingEnabled = true, ticketingWindow = ApiProduct.Threshold(3600.0, 86400.0))
        val resolver = TicketStateResolverImpl(clock)
        fun at(offset: Duration) = resolver.resolveTicketState(BookingProduct.ScheduledTime(now + offset, LocationKind.Departure), product)

        // 30 min is 1800 s, under the 3600 s minimum, so TooEarly. Exactly one hour is Available,
        // so the lower bound counts as inside. 25 h is 90000 s, over 86400, so TooLate, and a
        // pickup a minute ago is Past.
        assertEquals(TicketStateResolver.TicketState.Unavailable.TooEarly, at(Duration.ofMinutes(30)))
        assertEquals(TicketStateResolver.TicketState.Available, at(Duration.ofHours(1)))
        assertEquals(TicketStateResolver.TicketState.Unavailable.TooLate, at(Duration.ofHours(25)))
        assertEquals(TicketStateResolver.TicketState.Unavailable.Past, at(Duration.ofMinutes(-1)))
        // An immediate booking has no scheduled pickup to check, so ticketing does not apply.
        assertEquals(TicketStateResolver.TicketState.Unavailable.NotApplicable, resolver.resolveTicketState(BookingProduct.Now, product))
    }
}
