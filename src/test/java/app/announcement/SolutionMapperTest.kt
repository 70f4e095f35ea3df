/*
 * Drives toSolutionsModel with offered solutions and checks the texts, icons and hop labels it
 * produces for the ready ride search state. The offers helper wraps the solutions in a product
 * selection step between two fixed places. It passes that step on with a German money formatter, a
 * stub date formatter and UTC, so every shown time is a UTC clock time. Each UiText is resolved
 * into a string against the Robolectric application context.
 */
package app.announcement

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import address.format.AndroidAddressFormatter
import app.di2.DateFormatter
import app.location.LocationKind
import app.payment2.MoneyFormatter2
import app.product.BookingProduct
import app.tracking.events.MixedTransportIcons
import app.tracking.events.PublicTransportIcons
import com.dormeria.lib.api.models.ApiFareResponse
import com.dormeria.lib.api.models.ApiOfferedSolution
import com.dormeria.lib.api.models.ApiOfferedSolution.Hop
import com.dormeria.lib.api.models.ApiProduct
import geo.Area
import location.Location
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import ride.Endpoints
import ride.ProductSelectionContent
import ride.RideDetails
import ride.RideModel
import search.RouteHop
import text.UiText
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale

/**
 * Runs under a plain Application instead of the app's own application class.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SolutionMapperTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theOffersCountTheirRiddenHopsAsTransfersTheirWalksByDurationAndTellTheSearchedTimeOnlyWithoutDemandResponsiveTransport() {
        // Mixed route: a walk from 10:00:50, a shuttle ride, an unsupported hop, a train and a
        // final walk arriving 10:30:10. The trip spans 29 min 20 s, and the walks total 150 + 60 =
        // 210 s.
        val mixed = ApiOfferedSolution(
            listOf(
                Hop(Hop.Type.WALK, origin = Hop.Stop(listOf(Instant.parse("2026-12-17T10:00:50Z"))), duration = 150, distance = 600),
                Hop(Hop.Type.DRT, vehicle = Hop.Vehicle("Shuttle 7"), duration = 600, distance = 4000),
                Hop(Hop.Type.UNSUPPORTED),
                Hop(Hop.Type.PUBLIC_TRANSPORT, details = Hop.Details("S1")),
                Hop(Hop.Type.WALK, destination = Hop.Stop(listOf(Instant.parse("2026-12-17T10:30:10Z"))), duration = 60),
            ),
            "mixed", ApiFareResponse(ApiFareResponse.Money(450, "EUR"), null, ApiFareResponse.PriceType.ESTIMATE, null), "Shuttle and train",
        )
        // Train-only route with a fixed fare whose second amount is zero.
        val publicTransport = ApiOfferedSolution(
            listOf(Hop(Hop.Type.PUBLIC_TRANSPORT)), "train",
            ApiFareResponse(ApiFareResponse.Money(300, "EUR"), ApiFareResponse.Money(0, "EUR"), ApiFareResponse.PriceType.FIXED, null),
        )

        val both = offers(listOf(mixed, publicTransport), BookingProduct.Now)
        // Two solutions give the count text, and the subtitle names the two endpoint places.
        assertEquals(listOf("2 connections", "From Market Square to Zoo"), listOf(both.connectionsNumberText, both.connectionSubtitleText).map(::text))
        // No public-transport-only hint is given while any offer contains a demand responsive hop.
        assertEquals(null, both.publicTransportOnlyInfo)
        val (first, second) = both.rideOffers
        assertEquals(listOf("mixed", "10:00"), listOf(first.id, text(first.departureTime)))
        // Two ridden hops (shuttle and train) give one transfer. The 29 min 20 s span reads as 30
        // min and the 210 s of walking as 3 min.
        assertEquals(
            listOf("1 transfer", "30 min", "3 min"),
            listOf(first.transfersText, first.routeDuration, first.walkTimeDuration).map(::text),
        )
        // Only the ridden hops carry labels; the walks and the unsupported hop are left out.
        assertEquals(listOf("Shuttle 7", "S1"), first.hops.map { it.label })
        assertEquals(listOf(MixedTransportIcons.icon, PublicTransportIcons.icon), both.rideOffers.map { it.imageResId })
        // A single ridden hop gives an empty transfers text, and the fare with a zero second
        // amount reads as Free.
        assertEquals(listOf("", "Free"), listOf(second.transfersText, second.fareText).map(::text))

        // With public transport only, the hint names the searched time kind: an arrival search
        // says Arrival time, an immediate booking says Departure time.
        val arriving = BookingProduct.ScheduledTime(Instant.parse("2026-12-17T11:00:00Z"), LocationKind.Arrival)
        assertEquals("Arrival time", offers(listOf(publicTransport), arriving).publicTransportOnlyInfo?.let(::text))
        assertEquals("Departure time", offers(listOf(publicTransport), BookingProduct.Now).publicTransportOnlyInfo?.let(::text))
        // An empty solution list still yields a ready state, with a no-connections text.
        assertEquals("No connections", text(offers(emptyList(), BookingProduct.Now).connectionsNumberText))
    }

    private fun offers(solutions: List<ApiOfferedSolution>, bookingTime: BookingProduct): RideSearchState.Ready<RouteHop> {
        val product = ApiProduct("p1", "Shuttle", false)
        val endpoints = Endpoints(
            Location.Place(Area(52.52, 13.40), "Market Square"), Location.Place(Area(52.53, 13.41), "Zoo"), null, bookingTime, emptyList<LocalDate>(),
        )
        val step = ProductSelectionContent.OfferedState.Solutions(RideDetails(), null, "r1", RideModel(solutions = solutions), product, endpoints)
        // UTC is passed as the zone, so the stub formatter prints the instants' UTC clock times.
        return toSolutionsModel(step, AndroidAddressFormatter(), MoneyFormatter2(Locale.GERMANY), clock, ZoneOffset.UTC)
    }

    /**
     * Formats an instant as the first five characters of its local time, so 10:00:50 becomes
     * 10:00; a date prints as its ISO string.
     */
    private val clock = object : DateFormatter {
        override fun formatDate(date: LocalDate, zone: ZoneId, style: DateFormatter.DateFormatStyle) = date.toString()

        override fun formatInstant(instant: Instant, zone: ZoneId, style: DateFormatter.DateFormatStyle) =
            instant.atZone(zone).toLocalTime().toString().take(5)
    }

    private fun text(text: UiText) = text.asString(context)
}
