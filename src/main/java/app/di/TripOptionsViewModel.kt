package app.di

import address.format.AddressFormatter
import app.di2.ClockSource
import app.di2.DateFormatter
import app.di2.DateFormatter.DateFormatStyle
import app.di2.RangeFormatter
import com.dormeria.lib.api.models.ApiOfferedSolution
import de.halfbit.knot3.CompositeKnot
import flow.Feature
import io.reactivex.rxjava3.core.Observable
import knot.Knot
import ride.ProductSelectionContent
import ride.RideEvent
import ride.findSolution
import text.UiText
import java.time.ZoneId
import java.util.Optional

/**
 * The itinerary of the ride at checkout: the chosen solution's time range ([observeTitle]), where it
 * goes from and to ([observeSubtitle]), and the day it leaves when that is not today ([observeBadge]).
 * It only reads the screen's state.
 */
class TripOptionsViewModel(
    private val knot: CompositeKnot<RideEvent>,
    private val clock: ClockSource,
    private val dateFormatter: DateFormatter,
    private val rangeFormatter: RangeFormatter,
    private val addressFormatter: AddressFormatter,
) : Feature<RideEvent>, TitledPresenter {

    private val itinerary: Observable<Optional<Itinerary>> = knot.state.map { state ->
        val step = (state as? RideEvent.ActiveRideState)?.content as? ProductSelectionContent.Step.Booking
        val solution = step?.lookup?.findSolution(step.ride.product)
        Optional.ofNullable(solution?.let { Itinerary(it, step.ride.product.zoneId) })
    }

    override fun attach(knot: Knot<RideEvent>) = Unit

    override fun observeTitle(): Observable<UiText> = itinerary.map { itinerary ->
        val start = itinerary.orElse(null)?.start
        val end = itinerary.orElse(null)?.end
        if (start == null || end == null) {
            UiText.EMPTY
        } else {
            UiText.fromString(rangeFormatter.formatRange(start..end, itinerary.get().zone))
        }
    }.distinctUntilChanged()

    override fun observeSubtitle(): Observable<UiText> = itinerary.map { itinerary ->
        val hops = itinerary.orElse(null)?.solution?.hops.orEmpty()
        val from = hops.firstOrNull()?.origin?.address
        val to = hops.lastOrNull()?.destination?.address
        if (from == null || to == null) {
            UiText.EMPTY
        } else {
            UiText.fromString("${addressFormatter.formatAddress(from)} → ${addressFormatter.formatAddress(to)}")
        }
    }.distinctUntilChanged()

    override fun observeBadge(): Observable<Optional<UiText>> = itinerary.map { itinerary ->
        val start = itinerary.orElse(null)?.start
        val zone = itinerary.orElse(null)?.zone
        if (start == null || zone == null || start.atZone(zone).toLocalDate() == clock.now().atZone(zone).toLocalDate()) {
            Optional.empty()
        } else {
            Optional.of(UiText.fromString(dateFormatter.formatInstant(start, zone, DateFormatStyle.DATE_SHORT_OR_TODAY)))
        }
    }.distinctUntilChanged()

    private class Itinerary(val solution: ApiOfferedSolution, val zone: ZoneId) {
        val start = solution.hops.firstOrNull()?.let { it.departureTs ?: it.origin?.times?.firstOrNull() }
        val end = solution.hops.lastOrNull()?.let { it.arrivalTs ?: it.destination?.times?.firstOrNull() }
    }
}
