/*
 * Runs the ride schedules screen as a Knot state machine. Changes go through a reducer that
 * updates RalreRaState and may emit actions. Those actions either fetch schedules on the IO
 * dispatcher or push an error message to errorSubject. The ride observer, combined with the
 * product list, feeds time label changes in as events. Requested changes come from whoever holds
 * the knot. Helper functions turn loaded API schedules into display items and pick a delay colour.
 */
package ralrera

import text.UiText
import signals.Signaler
import outcome.Result2
import rides.ScheduleKind
import rides.isAvailable
import rideinfo.RideTimeWindow
import rideinfo.RideTimeWindows
import rideinfo.iconRes
import ridedata.RideObserver
import dispatch.AppDispatchers
import kotlinx.coroutines.flow.map
import strings.StringRes
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxObservable
import de.halfbit.knot3.Knot
import de.halfbit.knot3.knot
import app.di2.DateFormatter
import app.di2.DateFormatter.DateFormatStyle
import app.di2.RangeFormatter
import io.reactivex.rxjava3.core.Observable
import flow.logKnotEvents
import products.GetAllProductsAction
import theme.NotificationColors
import com.dormeria.lib.api.models.ApiProduct
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiScheduleResponse
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

// Builds the knot that drives the station schedules screen.
fun createRalreRa(
    getAllProductsAction: GetAllProductsAction,
    loadRalreRaAction: ScheduleLoader,
    errorSubject: Signaler<Any>,
    rideObserver: RideObserver,
    timeFormatter: DateFormatter,
    timeRangeFormatter: RangeFormatter,
    rideId: String,
): Knot<RalreRaState, ScheduleChange> {
    return knot<RalreRaState, ScheduleChange, RalreRaAction> {
        logKnotEvents("RalreRa")
        state {
            initial = RalreRaState()
        }
        // Maps `Change`s to subsequent `State`s
        changes {
            // Each branch returns the next state, with an action attached when a side effect is
            // needed; .only attaches none. A failure without a message clears loading but creates
            // no DisplayError.
            reduce { change ->
                when (change) {
                    is ScheduleChange.TimeLabel -> copy(rideTimeLabel = change.rideTimeLabel).only
                    is ScheduleChange.NoProduct -> copy(isLoading = false) +
                        RalreRaAction.DisplayError(
                            UiText.CREATOR.fromResource(StringRes.Menu_Schedule_Error_Label),
                        )
                    is ScheduleChange.Requested -> if (isLoading) {
                        // A request arriving while a fetch is still loading is dropped instead of
                        // starting a second fetch.
                        only
                    } else {
                        copy(isLoading = true) + RalreRaAction.FetchSchedules(
                            rideId = change.rideId,
                            schedulesUrl = change.schedulesUrl,
                        )
                    }
                    is ScheduleChange.Requested.Loaded -> copy(
                        scheduleItems = change.schedules,
                        zoneId = change.zoneId,
                        isLoading = false,
                    ).only
                    is ScheduleChange.Requested.Failed -> copy(isLoading = false) +
                        change.message?.let { message -> RalreRaAction.DisplayError(message) }
                }
            }
        }
        events {
            source {
                // Emits a TimeLabel for each available ride update once products have loaded, or
                // NoProduct when the ride's product is not in the list.
                observeRide(rideObserver, rideId, getAllProductsAction, timeRangeFormatter, timeFormatter)
            }
        }
        // Maps `Action`s to subsequent `Change`s and side effects
        actions {
            perform<RalreRaAction.FetchSchedules> {
                // The action stream becomes a flow so the loader can be called inside map. Each
                // result becomes Loaded with its schedules and zone, or Failed with the error's
                // message, which may be null. The flow is turned back into an Observable on the IO
                // dispatcher.
                asFlow()
                    .map { action ->
                        when (val result = loadRalreRaAction(action.rideId, action.schedulesUrl)) {
                            is Result2.Failure -> ScheduleChange.Requested.Failed(result.error.message)
                            is Result2.Success -> ScheduleChange.Requested.Loaded(
                                result.value.schedules,
                                result.value.zoneId,
                            )
                        }
                    }
                    .asObservable(AppDispatchers.io)
            }
            // Only forwards the message; the reducer branch that emitted this action has already
            // updated the state.
            watch<RalreRaAction.DisplayError> { action ->
                errorSubject.onNext(action.message)
            }
        }
    }
}

// Turns the loaded schedules of the state into items ready to be displayed.
fun RalreRaState.toScheduleItems(timeFormatter: DateFormatter): List<RideSeriesEvent> {
    // Uses the zone id stored by the last Loaded change.
    return scheduleItems.toScheduleItems(timeFormatter, zoneId)
}

// Drops unsupported schedules and maps the rest; a zone id is required as soon as there is a schedule to map.
private fun List<ApiScheduleResponse>.toScheduleItems(
    timeFormatter: DateFormatter,
    zoneId: ZoneId?,
): List<RideSeriesEvent> {
    // Filtering runs first, so an empty list, or one holding only UNSUPPORTED entries, never needs
    // zoneId. Otherwise a null zoneId makes checkNotNull throw IllegalStateException.
    return filter { it.type != ScheduleKind.UNSUPPORTED }
        .map { it.toScheduleItem(timeFormatter, checkNotNull(zoneId)) }
}

private fun ApiScheduleResponse.toScheduleItem(
    timeFormatter: DateFormatter,
    zoneId: ZoneId,
): RideSeriesEvent {
    // Both departures are shown as times only, in the schedule's zone. A missing estimate gives no
    // estimated text and no colour. The platform falls back to the station name.
    val style = DateFormatStyle.TIME
    return RideSeriesEvent(
        type.iconRes(),
        timeFormatter.formatInstant(plannedDeparture, zoneId, style).toString(),
        estimatedDeparture?.let { timeFormatter.formatInstant(it, zoneId, style).toString() },
        delayColor(plannedDeparture, estimatedDeparture),
        lineName,
        direction,
        platformName ?: stationName,
    )
}

// A departure more than five minutes after the planned one counts as delayed.
private fun delayColor(plannedDeparture: Instant, estimatedDeparture: Instant?): Int? {
    // Example: planned 10:00 with estimated 10:05 is not after 10:05, so it is onTime; estimated
    // 10:06 is delayed. A null estimate gives no colour.
    return when {
        estimatedDeparture == null -> null
        estimatedDeparture.isAfter(plannedDeparture.plus(5L, ChronoUnit.MINUTES)) -> NotificationColors.delayed
        else -> NotificationColors.onTime
    }
}

// Produces the time label of the ride: a time or a time range when the ride has one,
// an empty label otherwise. Without a matching product no label can be formatted.
private fun Pair<ApiRideResponse, ApiProduct?>.toRideTimeLabel(
    timeRangeFormatter: RangeFormatter,
    timeFormatter: DateFormatter,
): ScheduleChange {
    val (ride, product) = this
    // The product list is empty when loading products failed, so that case also ends here.
    if (product == null) {
        return ScheduleChange.NoProduct
    }
    val rideTimeLabel = when (val timeWindow = RideTimeWindows.of(ride.pickup)) {
        RideTimeWindow.None -> ""
        is RideTimeWindow.Range -> timeRangeFormatter.formatRange(
            timeWindow.range,
            product.zoneId,
        ).toString()
        is RideTimeWindow.Single -> timeFormatter.formatInstant(
            timeWindow.instant,
            product.zoneId,
            DateFormatStyle.TIME,
        ).toString()
    }
    return ScheduleChange.TimeLabel(rideTimeLabel)
}

/**
 * Observes the available ride together with its product and produces the
 * time label to display in the UI.
 */
private fun observeRide(
    rideObserver: RideObserver,
    rideId: String,
    getAllProductsAction: GetAllProductsAction,
    timeRangeFormatter: RangeFormatter,
    timeFormatter: DateFormatter,
): Observable<ScheduleChange> {
    // Unavailable ride updates are dropped, so the label keeps the value from the last available
    // ride.
    val rides = rideObserver.observe(rideId)
        .filter {
            it.isAvailable()
        }
    // Products load once. A failed load is treated as an empty list rather than an error, which
    // later shows up as NoProduct.
    val products = rxObservable(AppDispatchers.io) {
        val allProducts = when (val result = getAllProductsAction()) {
            is Result2.Failure -> emptyList()
            is Result2.Success -> result.value
        }
        send(allProducts)
    }
    // combineLatest waits until both sources have emitted, then pairs each later ride update with
    // the same single product list, matching by product id.
    return Observable.combineLatest(rides, products) { ride, productList ->
        ride to productList.firstOrNull { it.id == ride.productId }
    }
        .map { rideWithProduct ->
            rideWithProduct.toRideTimeLabel(timeRangeFormatter, timeFormatter)
        }
}
