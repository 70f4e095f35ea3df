package app.di

import address.format.AddressFormatter
import android.net.Uri
import app.R
import app.booking.BookingItineraryDelegate
import app.di2.ClockSource
import app.di2.DateFormatter
import app.di2.DateFormatter.DateFormatStyle
import app.di2.RangeFormatter
import app.hop.ui.RegistrationChange
import com.dormeria.lib.api.models.ApiOfferedSolution
import de.halfbit.knot3.CompositeKnot
import flow.Feature
import geo.Area
import io.reactivex.rxjava3.core.Observable
import knot.Knot
import ride.ProductSelectionContent
import ride.RideEvent
import ride.FareCalculator
import ride.findSolution
import text.UiText
import java.time.Instant
import java.time.ZoneId
import java.util.Optional

/**
 * The itinerary of the ride at checkout: the day and times of the chosen solution ([observeSubtitle]) and a card
 * per hop ([observeItems]). It only reads the screen's state.
 */
class TripOptionsViewModel(
    private val knot: CompositeKnot<RideEvent>,
    private val clock: ClockSource,
    private val dateFormatter: DateFormatter,
    private val rangeFormatter: RangeFormatter,
    private val addressFormatter: AddressFormatter,
) : Feature<RideEvent>, BookingItineraryDelegate {

    private val itinerary: Observable<Optional<Itinerary>> = knot.state.map { state ->
        val step = (state as? RideEvent.ActiveRideState)?.content as? ProductSelectionContent.Step.Booking
        val solution = step?.lookup?.findSolution(step.ride.product)
        Optional.ofNullable(solution?.let { Itinerary(it, step.ride.product.zoneId, step.ride.id.orEmpty()) }).also { shown = it.orElse(null) }
    }

    @Volatile
    private var shown: Itinerary? = null

    /** Opens the details of the station [stationId] that a hop of the shown itinerary starts at, with its departures for public transport. */
    private val openStation: (String) -> Unit = { stationId ->
        val itinerary = shown
        itinerary?.solution?.hops?.firstOrNull { it.origin?.station?.id == stationId }?.let { hop ->
            val station = hop.origin!!.station!!
            knot.change.accept(
                NavigateToStationDetailsData(FareCalculator.toStation(station), UiText.fromString(station.name), hop.type == ApiOfferedSolution.Hop.Type.PUBLIC_TRANSPORT, itinerary.rideId),
            )
        }
    }

    override fun attach(knot: Knot<RideEvent>) = Unit

    /** The day (today or its date) and the time range, e.g. "Today, 10:05 – 10:20". */
    override fun observeSubtitle(): Observable<UiText> = itinerary.map { itinerary ->
        val start = itinerary.orElse(null)?.start
        val end = itinerary.orElse(null)?.end
        if (start == null || end == null) {
            UiText.EMPTY
        } else {
            val zone = itinerary.get().zone
            val day = dateFormatter.formatInstant(start, zone, DateFormatStyle.DATE_SHORT_OR_TODAY)
            UiText.fromString("$day, ${rangeFormatter.formatRange(start..end, zone)}")
        }
    }.distinctUntilChanged()

    override fun observeItems(): Observable<List<RegistrationChange>> = itinerary.map { itinerary ->
        itinerary.orElse(null)?.let { it.solution.hops.map { hop -> hop.toCard(it.zone) } }.orEmpty()
    }.distinctUntilChanged()

    /** The backend's page of the ride's offer, where a solution that can't be booked here goes on by public transport. */
    override fun observePublicTransportUrl(): Observable<Optional<Uri>> = knot.state.map { state ->
        val step = (state as? RideEvent.ActiveRideState)?.content as? ProductSelectionContent.Step.Booking
        Optional.ofNullable(step?.lookup?.offerDetailsUrl?.let(Uri::parse))
    }.distinctUntilChanged()

    /** A hop's card: where it starts and ends, when, how long it takes and by what. */
    private fun ApiOfferedSolution.Hop.toCard(zone: ZoneId) = RegistrationChange(
        type = type,
        title = origin?.address?.let(addressFormatter::formatAddress).orEmpty(),
        description = destination?.address?.let(addressFormatter::formatAddress).orEmpty(),
        subtitle = (departureTs ?: origin?.times?.firstOrNull())?.let { formatTime(it, zone) }.orEmpty(),
        detail = (arrivalTs ?: destination?.times?.firstOrNull())?.let { formatTime(it, zone) }.orEmpty(),
        reportLabel = UiText.fromString(vehicle?.displayName ?: details?.description.orEmpty()),
        count = hopMinutes(),
        icon = when (type) {
            ApiOfferedSolution.Hop.Type.DRT -> R.drawable.ic_car
            ApiOfferedSolution.Hop.Type.PUBLIC_TRANSPORT -> R.drawable.ic_schedule_bus
            else -> R.drawable.directions
        },
        lineColor = if (type == ApiOfferedSolution.Hop.Type.DRT) R.color.theme_primary else R.color.theme_icon_secondary,
        from = origin?.area(),
        to = destination?.area(),
        // A hop starting at a station opens the station's details.
        link = origin?.station?.id,
        onLink = openStation,
    )

    private fun ApiOfferedSolution.Hop.Stop.area(): Area? = latitude?.let { lat -> longitude?.let { Area(lat, it) } }

    private fun formatTime(time: Instant, zone: ZoneId) = dateFormatter.formatInstant(time, zone, DateFormatStyle.TIME).toString()

    private class Itinerary(val solution: ApiOfferedSolution, val zone: ZoneId, val rideId: String) {
        val start = solution.hops.firstOrNull()?.let { it.departureTs ?: it.origin?.times?.firstOrNull() }
        val end = solution.hops.lastOrNull()?.let { it.arrivalTs ?: it.destination?.times?.firstOrNull() }
    }
}
