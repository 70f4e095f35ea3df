/*
 * Turns the ride screen's state into display streams, each typed Observable<Any> so the view binds
 * them all the same way. Functions on ReceiptFormatters go through texts, which formats only when
 * the formatters' host is a loaded ride, passes over any other host such as a RideNotice, and
 * drops repeats. cancelButtonVisibleOf and stationItemsOf map every state instead, so a host that
 * is not a loaded ride gives false or an empty list. Most functions on RideState keep only
 * RideLoaded values and drop repeats, so a loading state leaves the last shown values in place.
 * Times are formatted in the product's zone.
 */
package ridefeatures

import app.di.core.ReceiptFormatters
import app.di2.DateFormatter.DateFormatStyle
import app.money.Money
import app.ride.filterNotRideState
import app.ride.mapToOfferTriples
import app.ride.toCompletable
import com.dormeria.lib.api.models.ApiFareResponse
import com.dormeria.lib.api.models.ApiRideStopResponse
import com.dormeria.lib.api.models.PaymentResult
import com.dormeria.lib.api.models.toPaymentResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import payment.toPaymentMethod
import ridestate.RideNotice
import ridestate.RideState
import ridestate.RideStatus
import strings.StringRes
import text.UiText
import java.time.ZoneId

/** A station of the ride's solution on the ride screen: [select] shows its details, [route] the ride's route. */
class StationItem(val name: String, val select: () -> Unit, val route: () -> Unit)

/**
 * Null when the host is not a loaded ride, for example a RideNotice; texts uses that null to skip
 * the value.
 */
private val ReceiptFormatters.loaded get() = host as? RideState.RideLoaded

/**
 * Falls back to the device's zone when the ride has no product or the product has no zone, so
 * pickup and drop-off always share one zone.
 */
private val RideState.RideLoaded.zone: ZoneId get() = rideData.product?.zoneId ?: ZoneId.systemDefault()

/**
 * A full window wins over a single time: both window ends give a range, a stop with only a time
 * gives that time in TIME style, and anything else, including a null stop, gives an empty string.
 */
private fun ReceiptFormatters.time(stop: ApiRideStopResponse?, zone: ZoneId): String {
    val start = stop?.timeWindowStart
    val end = stop?.timeWindowEnd
    return when {
        // A window needs both ends; a stop with only one end falls through to its single time.
        start != null && end != null -> timeRangeFormatter.formatRange(start..end, zone).toString()
        stop?.time != null -> timeFormatter.formatInstant(stop.time, zone, DateFormatStyle.TIME).toString()
        else -> ""
    }
}

/**
 * flatMapMaybe emits nothing for a host that is not a loaded ride, so the view keeps its last text
 * instead of going blank; distinctUntilChanged compares the formatted results with equals, so a
 * state that formats the same is not sent again.
 */
private fun Observable<ReceiptFormatters>.texts(text: ReceiptFormatters.(RideState.RideLoaded) -> Any): Observable<Any> =
    flatMapMaybe { formatters -> formatters.loaded?.let { io.reactivex.rxjava3.core.Maybe.just<Any>(formatters.text(it)) } ?: io.reactivex.rxjava3.core.Maybe.empty() }
        .distinctUntilChanged()

/**
 * The title joins the product name and the start day with " · ". A missing part drops out together
 * with its separator: a name with no start time gives just the name, and neither gives an empty
 * string.
 */
fun rideTitlesOf(states: Observable<ReceiptFormatters>): Observable<Any> = states.texts { ride ->
    val start = ride.ride.ride.pickup?.time ?: ride.ride.ride.origin?.time
    // The start is the pickup time, falling back to the origin's time when there is no pickup
    // stop.
    listOfNotNull(ride.ride.product?.name, start?.let { timeFormatter.formatInstant(it, ride.zone, DateFormatStyle.DAY).toString() })
        .joinToString(" · ")
}

/**
 * Uses the same pickup-then-origin fallback as the title, so both describe the same stop.
 */
fun pickupTimesOf(states: Observable<ReceiptFormatters>): Observable<Any> =
    states.texts { ride -> time(ride.ride.ride.pickup ?: ride.ride.ride.origin, ride.zone) }

fun dropoffTimesOf(states: Observable<ReceiptFormatters>): Observable<Any> =
    states.texts { ride -> time(ride.ride.ride.destination, ride.zone) }

/**
 * Gives an empty string when the origin or its address is missing, never null.
 */
fun pickupAddressesOf(states: Observable<ReceiptFormatters>): Observable<Any> =
    states.texts { ride -> ride.ride.ride.origin?.address?.let(addressFormatter::formatAddress).orEmpty() }

fun dropoffAddressesOf(states: Observable<ReceiptFormatters>): Observable<Any> =
    states.texts { ride -> ride.ride.ride.destination?.address?.let(addressFormatter::formatAddress).orEmpty() }

/** The ride's price, and the method it is paid with once known. */
fun priceTextsOf(states: Observable<ReceiptFormatters>): Observable<Any> = states.texts { ride ->
    fun price(amount: Int, currency: String, type: ApiFareResponse.PriceType) =
        formatMoneyAction.format(Money(amount, currency), isPrefix = type == ApiFareResponse.PriceType.ESTIMATE)
    // Only ESTIMATE prices are formatted with the prefix flag. A charged ride whose method cannot
    // be turned into a payment method still shows its price, with an empty method part.
    when (val result = ride.ride.ride.toPaymentResult()) {
        PaymentResult.None -> UiText.EMPTY
        PaymentResult.CustomMessage -> UiText.fromResource(StringRes.paymentCustomMessage)
        PaymentResult.NotCharged -> UiText.fromResource(StringRes.paymentNotCharged)
        is PaymentResult.Calculated -> price(result.price, result.currency, result.priceType)
        is PaymentResult.Charged -> UiText.fromResource(
            StringRes.paidWith,
            price(result.price, result.currency, result.priceType),
            result.method.toPaymentMethod()?.let { formatPaymentMethodAction.format(it) } ?: UiText.EMPTY,
        )
    }
}

/** A ride can be cancelled until the passenger is picked up. */
fun cancelButtonVisibleOf(states: Observable<ReceiptFormatters>): Observable<Any> = states
    .map { it.loaded?.status.let { status -> status == RideStatus.Unassigned || status == RideStatus.Assigned.Accepted || status == RideStatus.Assigned.Approaching || status == RideStatus.Assigned.Arrived } }
    .distinctUntilChanged()
    .cast(Any::class.java)

/** The stations where the ride's solution stops. */
fun stationItemsOf(states: Observable<ReceiptFormatters>, select: (String) -> Unit, route: () -> Unit): Observable<Any> = states
    .map { formatters ->
        formatters.loaded?.offer?.solution?.hops.orEmpty()
            .flatMap { listOfNotNull(it.origin?.station, it.destination?.station) }
            .distinctBy { it.id }
            .map { station -> StationItem(station.name.orEmpty(), { select(station.id) }, route) }
    }
    .distinctUntilChanged { a, b -> a.map { it.name } == b.map { it.name } }
    .cast(Any::class.java)

/** The notices the ride's features give (a ticket issued or cancelled). */
val Observable<ReceiptFormatters>.errors: Observable<Any>
    get() = flatMapMaybe { formatters ->
        (formatters.host as? RideNotice)?.let { io.reactivex.rxjava3.core.Maybe.just<Any>(it.message) }
            ?: io.reactivex.rxjava3.core.Maybe.empty()
    }

/** A selected station: the station, what kind of place it is, and whether it is open now. */
fun stationSelectionsOf(states: Observable<ReceiptFormatters>): Observable<Any> = states.mapToOfferTriples().cast(Any::class.java)

/**
 * Emits the raw PaymentResult rather than text, so the view can branch on its kind; equal results
 * in a row are sent once.
 */
fun paymentStatesOf(states: Observable<RideState>): Observable<Any> = states
    .ofType(RideState.RideLoaded::class.java)
    .map<Any> { it.ride.ride.toPaymentResult() }
    .distinctUntilChanged()

fun loadingStatesOf(states: Observable<RideState>): Observable<Any> = states.filterNotRideState().cast(Any::class.java)

/** Whether the booked ride still waits for its vehicle. */
fun bookingStatesOf(states: Observable<RideState>): Observable<Any> = states
    .ofType(RideState.RideLoaded::class.java)
    .map<Any> { it.offer.isPending }
    .distinctUntilChanged()

/**
 * The count is adults plus children plus infants, so 2 adults, 1 child and 1 infant pass 4 to the
 * string.
 */
fun passengerStatesOf(states: Observable<RideState>): Observable<Any> = states
    .ofType(RideState.RideLoaded::class.java)
    .map<Any> { UiText.fromResource(app.R.string.ride_passengers, it.passengers.adults + it.passengers.children + it.passengers.infants) }
    .distinctUntilChanged()

/** The driver's name, once a driver drives the ride. */
fun driverStatesOf(states: Observable<RideState>): Observable<Any> = states
    .ofType(RideState.RideLoaded::class.java)
    .map<Any> { ride -> ride.ride.ride.driver?.firstName?.let { UiText.fromResource(app.R.string.ride_driver, it) } ?: UiText.EMPTY }
    .distinctUntilChanged()

/**
 * RideStatus members are data objects, so a status that stays the same is sent once however often
 * the ride reloads.
 */
fun rideStatusesOf(states: Observable<RideState>): Observable<Any> = states
    .ofType(RideState.RideLoaded::class.java)
    .map<Any> { it.status }
    .distinctUntilChanged()

fun statusTextsOf(states: Observable<RideState>): Observable<Any> = states
    .ofType(RideState.RideLoaded::class.java)
    .map<Any> { UiText.fromResource(statusText(it.status)) }
    .distinctUntilChanged()

/**
 * The when covers every RideStatus without an else, so adding a status fails to compile until it
 * gets a text here. Both cancelled kinds share one text.
 */
private fun statusText(status: RideStatus): Int = when (status) {
    RideStatus.Unassigned -> app.R.string.ride_status_unassigned
    RideStatus.Expired -> app.R.string.ride_status_expired
    RideStatus.Cancelled, RideStatus.Assigned.Cancelled -> app.R.string.ride_status_cancelled
    RideStatus.Assigned.Accepted -> app.R.string.ride_status_accepted
    RideStatus.Assigned.Approaching -> app.R.string.ride_status_approaching
    RideStatus.Assigned.Arrived -> app.R.string.ride_status_arrived
    RideStatus.Assigned.PickedUp -> app.R.string.ride_status_picked_up
    RideStatus.Assigned.Completed -> app.R.string.ride_status_completed
}

/** Completes once the ride needs a ticket chosen for a leg of its offer. */
fun ticketPromptsOf(states: Observable<RideState>): Completable = states.toCompletable()
