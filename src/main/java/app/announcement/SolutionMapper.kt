/*
 * Turns an offered-solutions ride state into a ready search state for display, with header texts
 * and one RouteHop row per ApiOfferedSolution. toSolutionsModel builds the connection count, a
 * from/to subtitle and a departure/arrival hint shown only when no solution has a DRT hop, then
 * maps each solution through toSolutionItem. Each row gets its hop items minus walking and
 * unsupported ones, a transfer count, a duration, a fare, a walk time and an icon chosen by the
 * transport mix. Formatters and the zone are passed in on every call, and nothing is kept between
 * calls.
 */
package app.announcement

import address.format.AddressFormatter
import app.di2.DateFormatter
import app.payment2.MoneyFormatter
import app.di3.QuantityStrings
import app.di3.StringResources
import app.tracking.events.DrtIcons
import app.tracking.events.MixedTransportIcons
import app.tracking.events.PublicTransportIcons
import com.dormeria.lib.api.models.ApiFareResponse
import com.dormeria.lib.api.models.ApiOfferedSolution
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.money.Money as Cursor
import strings.StringRes
import rides.toLocation
import ride.FareCalculator
import ride.ProductSelectionContent
import ride.RideEvent
import search.RouteHop
import search.SolutionKind
import text.UiText

/**
 * Returns null for an Inactive event, and for an active event whose content is not an
 * OfferedState.
 */
fun rideStateOf(event: RideEvent): ProductSelectionContent.OfferedState? {
    return castToOfferedState(event)
}

fun toSolutionsModel(
    state: ProductSelectionContent.OfferedState.OfferedStateSolutions,
    addressFormatter: AddressFormatter,
    moneyFormatter: MoneyFormatter,
    dateFormatter: DateFormatter,
    zoneId: ZoneId,
): RideSearchState.Ready<RouteHop> {
    return state.toSolutionList(
        addressFormatter = addressFormatter,
        moneyFormatter = moneyFormatter,
        dateFormatter = dateFormatter,
        zoneId = zoneId,
    )
}

/**
 * A null instant gives an empty string rather than null, so the caller's toString always has a
 * value.
 */
private fun formatTime(instant: Instant?, dateFormatter: DateFormatter, zoneId: ZoneId): CharSequence {
    return instant?.let {
        dateFormatter.formatInstant(
            instant,
            zoneId,
            DateFormatter.DateFormatStyle.TIME,
        )
    } ?: ""
}

fun List<ApiOfferedSolution>.hasDrtSolution(): Boolean = any { it.hasDrtHop() }

fun ApiOfferedSolution.hasDrtHop(): Boolean = e().hasDrtHops()

private fun List<ApiOfferedSolution.Hop>.hasDrtHops(): Boolean = any { it.g() == ApiOfferedSolution.Hop.a_2.DRT }

/**
 * True only when the hops include at least one DRT hop and at least one public transport hop.
 */
fun List<ApiOfferedSolution.Hop>.hasMixedTransport(): Boolean =
    hasDrtHops() && hasPublicTransportHop()

private fun castToOfferedState(
    event: RideEvent,
): ProductSelectionContent.OfferedState? = ((event as? RideEvent.ActiveRideState)?.content as? ProductSelectionContent.OfferedState)

private fun ApiOfferedSolution.Hop.toHopItem(): RouteHop.RouteHopItem {
    val distance = c()
    // The label takes the first non-null of two sources and stays null when both are absent.
    val label = h()?.g() ?: b()?.b()
    val hopType = g()
    val stops = FareCalculator.stops(this)
    val hopDuration = FareCalculator.duration(this)
    return RouteHop.RouteHopItem(
        type = hopType,
        distanceInM = distance,
        label = label,
        stops = stops,
        duration = hopDuration,
    )
}

/**
 * A free fare shows a fixed string. Otherwise the amount and the currency each fall back
 * separately from the first source to the second, and an ESTIMATE fare is formatted as
 * approximate.
 */
private fun ApiFareResponse.toFareText(moneyFormatter: MoneyFormatter): UiText {
    return if (e()) {
        UiText.ofRes(StringRes.FREE)
    } else {
        val amount = d()?.a() ?: b().a()
        val isApproximate = c() == ApiFareResponse.a_2.ESTIMATE
        val currency = d()?.b() ?: b().b()
        moneyFormatter.format(Cursor(amount, currency), isApproximate)
    }
}

private fun ApiOfferedSolution.toSolutionItem(
    moneyFormatter: MoneyFormatter,
    dateFormatter: DateFormatter,
    zoneId: ZoneId,
): RouteHop {
    val orZero = e()
    // Hop items are built before filtering, so walking and unsupported hops still pass through
    // toHopItem but never appear in the row.
    val hopItemList = orZero.map { it.toHopItem() }.filterNot { it.type == ApiOfferedSolution.Hop.a_2.WALK || it.type == ApiOfferedSolution.Hop.a_2.UNSUPPORTED }
    // Counts only the hops that stay visible, so three riding hops give 2 transfers. One hop gives
    // 0 and no hops give -1, and both produce no transfer text below.
    val transfersCount = hopItemList.size - 1
    // Departure comes from the first hop and arrival from the last hop of the unfiltered list, so
    // leading and trailing walks count toward the route duration.
    val departureTime = orZero.firstOrNull()?.d()?.f()?.firstOrNull()
    val arrivalTime = orZero.lastOrNull()?.e()?.f()?.firstOrNull()
    // Both ends are cut to whole minutes before subtracting. For 10:00:50 to 10:20:10 this gives
    // 20 minutes, where the raw gap would give 19.
    val duration = if (departureTime != null && arrivalTime != null) {
        UiText.ofRes(
            StringResources.DURATION_MINUTES,
            Duration.between(departureTime.truncatedTo(ChronoUnit.MINUTES), arrivalTime.truncatedTo(ChronoUnit.MINUTES)).toMinutes(),
        )
    } else {
        UiText.EMPTY
    }
    val solutionName = f()
    val fareText = d()?.toFareText(moneyFormatter) ?: UiText.EMPTY
    val transfersText = if (transfersCount > 0) {
        UiText.ofQuantity(QuantityStrings.TRANSFERS, transfersCount, transfersCount)
    } else {
        UiText.EMPTY
    }
    val departureText = formatTime(departureTime, dateFormatter, zoneId)
    // The walking hops' durations, in seconds, rounded down to whole minutes, so 150 gives 2.
    val walkTimeSeconds = e().filter { it.g() == ApiOfferedSolution.Hop.a_2.WALK }.sumOf { it.duration }
    val walkTime = UiText.ofRes(StringResources.DURATION_MINUTES, walkTimeSeconds.toDuration(DurationUnit.SECONDS).inWholeMinutes)
    // The order of checks matters: a mixed solution would also match the DRT check, so it is
    // tested first. A solution with neither kind of hop gets no icon.
    val imageResId = when {
        e().hasMixedTransport() -> MixedTransportIcons.icon
        e().hasDrtHops() -> DrtIcons.icon
        e().hasPublicTransportHop() -> PublicTransportIcons.icon
        else -> null
    }

    return RouteHop(
        id = id,
        routeTitle = solutionName,
        departureTime = UiText.ofText(departureText.toString()),
        fareText = fareText,
        transfersText = transfersText,
        routeDuration = duration,
        walkTimeDuration = walkTime,
        hops = hopItemList,
        imageResId = imageResId,
    )
}

private fun List<ApiOfferedSolution.Hop>.hasPublicTransportHop(): Boolean = any { it.g() == ApiOfferedSolution.Hop.a_2.PUBLIC_TRANSPORT }

/**
 * With zero solutions the header shows the no-connections string instead of a count. The info icon
 * is visible exactly when the hint text is set.
 */
private fun ProductSelectionContent.OfferedState.OfferedStateSolutions.toSolutionList(
    addressFormatter: AddressFormatter,
    moneyFormatter: MoneyFormatter,
    dateFormatter: DateFormatter,
    zoneId: ZoneId,
): RideSearchState.Ready<RouteHop> {
    val solutionsNumber = result.solutions.size
    var customizeTimeDisplay: UiText? = null
    val connectionsCountText = if (solutionsNumber != 0) {
        UiText.ofQuantity(QuantityStrings.CONNECTIONS, solutionsNumber, solutionsNumber)
    } else {
        UiText.ofRes(StringResources.NO_CONNECTIONS)
    }

    val connectionSubtitleText = UiText.ofRes(
        StringResources.FROM_TO,
        addressFormatter.format(endpoints.origin.toLocation(null)),
        addressFormatter.format(endpoints.destination.toLocation(null)),
    )

    if (result.solutions.hasDrtSolution().not()) {
        // Any kind other than Timed.DepartAt, including kinds that are not timed, gets the
        // arrival-time label.
        customizeTimeDisplay = if (result.kind is SolutionKind.Timed.DepartAt) {
            UiText.ofRes(StringResources.DEPARTURE_TIME)
        } else {
            UiText.ofRes(StringResources.ARRIVAL_TIME)
        }
    }

    return RideSearchState.Ready(
        connectionsNumberText = connectionsCountText,
        connectionSubtitleText = connectionSubtitleText,
        publicTransportOnlyInfo = customizeTimeDisplay,
        isInfoIconVisible = customizeTimeDisplay != null,
        rideOffers = result.solutions.map { it.toSolutionItem(moneyFormatter, dateFormatter, zoneId) },
    )
}
