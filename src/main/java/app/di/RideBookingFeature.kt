/*
 * Turns the state of a composite knot holding a ride checkout into observable values for a screen,
 * and registers the reducers, event source and actions that run a booking. Each observable maps
 * the current RideValidityStateHolder, narrows it to a checkout step and drops repeats with
 * distinctUntilChanged. bind sends CreateBooking, whose reducer moves a Ready step on and starts
 * the purchase action, and the purchase outcome returns as a Success or Failure event. When the
 * placed ride later reaches Confirmed, a one-shot source either requests the remaining series
 * rides or navigates to the ride status, and series results navigate and may notify.
 */
package app.di

import androidx.fragment.app.Fragment
import app.booking.PaymentSelection
import app.booking.RideStateRef
import app.booking.RideStatus
import app.booking.RideValidityStateHolder
import app.booking.SolutionLookup
import app.booking.isSeries
import app.booking.steps.toBookingCancelled
import app.booking.steps.toBookingFailed
import app.booking.steps.toBookingPlaced
import strings.StringRes
import app.events.Dispatcher
import flow.Feature
import knot.Knot
import flow.flowPerform
import flow.bindFlowSource as flowSource
import app.map.CancelRide
import destinations.OpenRideEvent
import app.notification.Logger
import payment.model.PaymentMethod
import app.payment2.SuspendingLauncher
import outcome.Result2
import app.booking.RideSeriesRepository as Preferences
import app.booking.RideValidity
import app.booking.Storage
import app.rx.mapNotNull
import app.di3.StringResources
import text.UiText
import app.di2.DateFormatter
import app.di2.DateFormatter.DateFormatStyle
import optional.toOptional
import com.dormeria.lib.api.models.ApiOfferedSolution
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.Effect
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Optional
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.rx3.asFlow

/**
 * Dependencies are used as functions or dispatchers from the mapped streams, reducers and actions
 * below; inside attach the knot parameter shadows the knot property.
 */
class RideBookingFeature(
    private val knot: CompositeKnot<RideValidityStateHolder>,
    private val snackbarEventQueue: Dispatcher<UiText>,
    private val purchaseBookingAction: SuspendingLauncher,
    private val createRideSeriesAction: Preferences,
    private val timeFormatter: DateFormatter,
    private val calculateBookingValidity: Storage,
    private val navigationEvents: Dispatcher<Any>,
    private val rideSeriesNotifier: Logger,
) : ScreenPresenter, Feature<RideValidityStateHolder> {
    /**
     * Emits true when there is no checkout step (an Empty holder or a non-checkout step), when the
     * step is Idle, or when it counts as unavailable, payment pending or payment in progress by
     * the extension properties near the end of the class. For example, a Ready ride with an
     * Offered status gives false.
     */
    private val observeStateInternal = knot.state.map { stateHolder ->
        val rideState = (stateHolder as? RideValidityStateHolder.Ride)?.rideState as? RideStateRef.Checkout
        rideState == null ||
            rideState is RideStateRef.Checkout.Idle ||
            rideState.isRideUnavailable ||
            rideState.isPaymentPending ||
            rideState.isPaymentInProgress
    }.distinctUntilChanged()

    /**
     * Picks one hint per step, and the order matters because the conditions overlap: a Placed step
     * whose ride status is Unavailable is both unavailable and payment pending, and it gets the
     * unavailable hint because that branch is checked first. No checkout step, or a step matching
     * no branch, gives UiText.Empty.
     */
    private val buttonHiddenObservable = knot.state.map { stateHolder ->
        val rideState = (stateHolder as? RideValidityStateHolder.Ride)?.rideState as? RideStateRef.Checkout
        val progressText = if (rideState == null) {
            UiText.Empty
        } else if (rideState.isRideUnavailable || rideState is RideStateRef.Checkout.Idle) {
            UiText.fromResource(StringRes.bookingUnavailableHint)
        } else if (rideState.isPaymentInProgress) {
            UiText.fromResource(StringRes.paymentInProgressHint)
        } else if (rideState.isPaymentPending) {
            UiText.fromResource(StringResources.paymentPendingHint)
        } else {
            UiText.Empty
        }
        progressText
    }.distinctUntilChanged()

    /**
     * True only for a Placed step whose ride status is any Pending subtype.
     */
    private val seriesCreationAllowedObservable = knot.state.map { stateHolder ->
        val rideState = (stateHolder as? RideValidityStateHolder.Ride)?.rideState
        rideState is RideStateRef.Checkout && rideState.isAwaitingConfirmation
    }.distinctUntilChanged()

    /**
     * A summary is built only for a checkout ride step whose selected solution is found in the
     * ride; every other case emits Empty.
     */
    private val summaryObservable = knot.state.map { stateHolder ->
        val bookingState = (stateHolder as? RideValidityStateHolder.Ride)?.rideState as? RideStateRef.Checkout.Ride
            ?: return@map PaymentSummaryState.Empty
        val solution = SolutionLookup.find(
            bookingState.ride,
            bookingState.selection.solutionId,
        ) ?: return@map PaymentSummaryState.Empty

        // The trip runs from the first time of the first hop's origin to the first time of the
        // last hop's destination. With no hops both are null, so the title text is empty and there
        // is no duration.
        val firstHop = solution.hops.firstOrNull()
        val startTime = firstHop?.origin?.times?.firstOrNull()
        val lastHop = solution.hops.lastOrNull()
        val endTime = lastHop?.destination?.times?.firstOrNull()

        val (timeText, durationText) = formatTimeRangeOf(
            startTime,
            endTime,
            bookingState.ride.timeZone,
        )
        val vehicleText = describeVehicles(solution.hops)

        // A series plan swaps the time-range title for a fixed series title and lists every
        // planned date. A single ride uses the time range as its title and shows the duration.
        val seriesPlan = bookingState.series?.plan
        if (seriesPlan.isSeries()) {
            val dateText = formatDateSummary(
                seriesPlan.dates,
                bookingState.ride.timeZone,
            )

            PaymentSummaryState.RideSeries(
                title = UiText.fromResource(StringResources.rideSeriesTitle),
                transportTypesText = vehicleText,
                datesText = dateText,
            )
        } else {
            PaymentSummaryState.Ride(
                title = UiText.fromString(timeText),
                transportTypesText = vehicleText,
                duration = durationText,
            )
        }
    }.distinctUntilChanged()

    /**
     * Validity is computed from the ride id and deadline only while the ride status is
     * Pending.Offered; every other state maps to RideValidity.Empty.
     */
    private val validityStateObservable = knot.state.map { stateHolder ->
        val rideState = (stateHolder as? RideValidityStateHolder.Ride)?.rideState
        if (rideState is RideStateRef.Checkout.Ride && rideState.ride.status is RideStatus.Pending.Offered) {
            calculateBookingValidity(rideState.ride.id, rideState.ride.deadline)
        } else {
            RideValidity.Empty
        }
    }.distinctUntilChanged()

    // Seconds left until the offered ride's deadline; states without a deadline emit nothing.
    private val secondsUntilStartObservable = knot.state.mapNotNull { stateHolder ->
        val rideState = (stateHolder as? RideValidityStateHolder.Ride)?.rideState
        if (rideState is RideStateRef.Checkout.Ride && rideState.ride.status is RideStatus.Pending.Offered) {
            val time = rideState.ride.deadline
            // Subtracting the current epoch milliseconds leaves the remaining time as an Instant
            // offset from the epoch, and epochSecond rounds it down: a deadline 29.9 s away gives
            // 29, and one 1.5 s past gives -2. The value is recomputed only when the knot state
            // emits, not as time passes.
            time?.minusMillis(Instant.now().toEpochMilli())?.epochSecond?.toInt()
        } else {
            null
        }
    }.distinctUntilChanged()

    /**
     * Emits the start time in an Optional for a checkout ride step, and an empty Optional for the
     * Empty holder or any other step.
     */
    private val startTimeObservable = knot.state.map { stateHolder ->
        when (stateHolder) {
            is RideValidityStateHolder.Empty -> Optional.empty()
            is RideValidityStateHolder.Ride -> {
                val rideState = stateHolder.rideState as? RideStateRef.Checkout.Ride
                if (rideState == null) {
                    Optional.empty()
                } else {
                    rideState.ride.startTime.toOptional()
                }
            }
        }
    }.distinctUntilChanged()

    /**
     * True only when a Ready step has a Present payment selection listing more than one method.
     * One method, no methods or any other step gives false.
     */
    private val multiplePaymentMethodsObservable = knot.state.map { stateHolder ->
        when (stateHolder) {
            is RideValidityStateHolder.Empty -> false
            is RideValidityStateHolder.Ride -> {
                val rideState = stateHolder.rideState as? RideStateRef.Checkout.Ride.Ready
                val choice = rideState?.payment as? PaymentSelection.Present
                val methods = choice?.paymentMethods
                methods != null && methods.size > 1
            }
        }
    }.distinctUntilChanged()

    /**
     * Goes through the knot so that the CancelClicked reducer decides whether a cancel action is
     * issued.
     */
    override fun cancel() {
        knot.change.accept(Event.CancelClicked)
    }

    /**
     * Each observe method returns one of the mapped streams above, and the assignment defines the
     * content: observeEvents delivers hint texts and observeLoading delivers the payment summary.
     */
    override fun observeState() = observeStateInternal

    override fun observeEvents() = buttonHiddenObservable

    override fun observeValidity() = validityStateObservable

    override fun observeLoading() = summaryObservable

    override fun observeSecondsUntilStart() = secondsUntilStartObservable

    override fun observeRefresh() = multiplePaymentMethodsObservable

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun attach(knot: Knot<RideValidityStateHolder>) {
        // Each reducer gets the current state as its receiver. When the holder is not at the step
        // the reducer expects, it returns Effect.WithAction(this, null), which keeps the state and
        // issues nothing, so late or repeated events are ignored.
        knot.registerPrime<Event, Any> {
            changes {
                // Only a Ready step can be booked. The action captures the host fragment, the
                // selected ride and solution ids, the ride version and the chosen payment method.
                // In the same step the state is replaced by toBookingPlaced's result, so a
                // repeated CreateBooking acts only if that result is Ready again.
                reduce<Event.CreateBooking> { change ->
                    if (this is RideValidityStateHolder.Ride && rideState is RideStateRef.Checkout.Ride.Ready) {
                        val step = rideState as RideStateRef.Checkout
                        check(step is RideStateRef.Checkout.Ride.Ready)
                        val action = Action.CreateBooking(
                            change.hostFragment,
                            step.selection.rideId,
                            step.selection.solutionId,
                            step.ride.version,
                            paymentMethodOf(step.payment),
                        )
                        copy(rideState = step.toBookingPlaced(step.ride, step.payment)) + action
                    } else {
                        Effect.WithAction(this, null)
                    }
                }

                // Success keeps the state as it is. Moving past the placed step depends on the
                // ride status turning Confirmed, which the source in events watches.
                reduce<Event.CreateBooking.Success> {
                    if (this is RideValidityStateHolder.Ride && rideState is RideStateRef.Checkout.Ride.Placed) {
                        only
                    } else {
                        Effect.WithAction(this, null)
                    }
                }

                // A failure posts its user message, if there is one, to the snackbar queue, and
                // then the step is rebuilt by toBookingFailed. A null message shows nothing.
                reduce<Event.CreateBooking.Failure> { change ->
                    if (this is RideValidityStateHolder.Ride && rideState is RideStateRef.Checkout.Ride.Placed) {
                        val step = rideState as RideStateRef.Checkout
                        check(step is RideStateRef.Checkout.Ride.Placed)
                        change.userMessage?.let { message ->
                            snackbarEventQueue.accept(message)
                        }
                        copy(rideState = step.toBookingFailed(step.ride, step.payment)).only
                    } else {
                        Effect.WithAction(this, null)
                    }
                }

                // Series creation is accepted only from a placed step. The action carries the base
                // ride id and the remaining dates that the event source computed.
                reduce<Event.CreateRideSeries> { change ->
                    if (this is RideValidityStateHolder.Ride && rideState is RideStateRef.Checkout.Ride.Placed) {
                        val seriesPlan = (rideState as RideStateRef.Checkout).series?.plan
                        if (!seriesPlan.isSeries()) {
                            unexpected(change)
                        }
                        only + Action.CreateRideSeries(change.baseRideId, change.additionalDates)
                    } else {
                        Effect.WithAction(this, null)
                    }
                }

                // On success the screen opens the base ride, the state is kept, and a notification
                // action carrying the new series id is issued.
                reduce<Event.CreateRideSeries.Success> { change ->
                    if (this is RideValidityStateHolder.Ride && rideState is RideStateRef.Checkout.Ride.Placed) {
                        val step = rideState as RideStateRef.Checkout
                        check(step is RideStateRef.Checkout.Ride.Placed)
                        navigationEvents.accept(OpenRideEvent(step.selection.rideId, false))
                        this + Action.SendRideSeriesCreationNotification(change.rideSeriesId)
                    } else {
                        Effect.WithAction(this, null)
                    }
                }

                // A failed series creation still opens the base ride, but it sends no
                // notification.
                reduce<Event.CreateRideSeries.Failure> {
                    if (this is RideValidityStateHolder.Ride && rideState is RideStateRef.Checkout.Ride.Placed) {
                        val step = rideState as RideStateRef.Checkout
                        check(step is RideStateRef.Checkout.Ride.Placed)
                        navigationEvents.accept(OpenRideEvent(step.selection.rideId, false))
                        only
                    } else {
                        Effect.WithAction(this, null)
                    }
                }

                reduce<Event.NavigateToRideStatus> {
                    if (this is RideValidityStateHolder.Ride && rideState is RideStateRef.Checkout.Ride.Placed) {
                        val step = rideState as RideStateRef.Checkout
                        check(step is RideStateRef.Checkout.Ride.Placed)
                        navigationEvents.accept(OpenRideEvent(step.selection.rideId, false))
                        only
                    } else {
                        Effect.WithAction(this, null)
                    }
                }

                // Cancel is accepted from any checkout step, but only a ride step moves to
                // cancelled and emits CancelRide with its ride id and version. Other checkout
                // steps, such as Idle, stay as they are.
                reduce<Event.CancelClicked> {
                    if (this is RideValidityStateHolder.Ride && rideState is RideStateRef.Checkout) {
                        val step = rideState as RideStateRef.Checkout
                        if (step is RideStateRef.Checkout.Ride) {
                            copy(rideState = step.toBookingCancelled(step.ride, step.payment)) +
                                CancelRide(step.selection.rideId, step.ride.version)
                        } else {
                            only
                        }
                    } else {
                        Effect.WithAction(this, null)
                    }
                }
            }

            events {
                // Once the placed booking is confirmed, create the remaining rides of a series
                // or go straight to the ride status.
                flowSource {
                    // This knot is the attach parameter. take(1) fires the source once, on the
                    // first state that is placed and Confirmed, so later confirmed states do not
                    // repeat series creation or navigation.
                    knot.state.asFlow()
                        .filter { stateHolder -> isRideConfirmed(stateHolder) }
                        .take(1)
                        .mapNotNull { stateHolder ->
                            check(
                                stateHolder is RideValidityStateHolder.Ride &&
                                    stateHolder.rideState is RideStateRef.Checkout.Ride.Placed,
                            )
                            val step = stateHolder.rideState as RideStateRef.Checkout.Ride.Placed
                            val seriesPlan = step.series?.plan
                            if (seriesPlan.isSeries()) {
                                // The base ride's date is removed so that only the other planned
                                // dates are requested: dates [d1, d2, d3] with base date d1 leave
                                // [d2, d3]. If no base date is derived, the first planned date is
                                // dropped instead, and a base date not in the list removes
                                // nothing.
                                val additionalDates = seriesPlan.dates.toMutableList()
                                val baseDate = toLocalDate(step.series!!.origin.time, stateHolder.region.timeZone)
                                additionalDates.remove(baseDate ?: additionalDates[0])
                                Event.CreateRideSeries(step.selection.rideId, additionalDates)
                            } else {
                                Event.NavigateToRideStatus
                            }
                        }
                }
            }

            actions {
                // mapLatest cancels a purchase still running when a newer CreateBooking action
                // arrives, so only the latest request's result becomes an event. A failure carries
                // the error's user message to the Failure reducer.
                flowPerform<Action.CreateBooking> {
                    mapLatest { action ->
                        val result = purchaseBookingAction(
                            action.hostFragment,
                            action.rideId,
                            action.solutionId,
                            action.rideVersion,
                            action.paymentMethod,
                        )
                        when (result) {
                            is Result2.Success -> Event.CreateBooking.Success
                            is Result2.Failure -> Event.CreateBooking.Failure(result.error.userMessage)
                        }
                    }
                }
                // Series creation follows the same pattern: the repository result becomes Success
                // with the new series id, or Failure.
                flowPerform<Action.CreateRideSeries> {
                    mapLatest { action ->
                        when (val result = createRideSeriesAction(action.baseRideId, action.additionalDates)) {
                            is Preferences.Result.Success -> Event.CreateRideSeries.Success(result.rideSeriesId)
                            Preferences.Result.Failure -> Event.CreateRideSeries.Failure
                        }
                    }
                }
                // watch runs the notification as a side effect and feeds no event back into the
                // knot.
                watch<Action.SendRideSeriesCreationNotification> { action ->
                    rideSeriesNotifier.notifyRideSeriesCreated(action.rideSeriesId)
                }
            }
        }
    }

    /**
     * Binding the host fragment is what starts a booking: the fragment travels through the event
     * and the action to the purchase launcher.
     */
    override fun bind(hostFragment: Fragment) {
        knot.change.accept(Event.CreateBooking(hostFragment))
    }

    override fun observeNavigation() = seriesCreationAllowedObservable

    override fun observeStartTime() = startTimeObservable

    /**
     * These flags overlap: a Placed step is always payment pending, and with any Pending status it
     * is also awaiting confirmation, so any caller that needs a single answer must order its
     * checks.
     */
    private val RideStateRef.Checkout.isAwaitingConfirmation: Boolean
        get() = this is RideStateRef.Checkout.Ride.Placed && ride.status is RideStatus.Pending
    /**
     * In progress means the step is the Other checkout variant, whatever the ride status.
     */
    private val RideStateRef.Checkout.isPaymentInProgress: Boolean
        get() = this is RideStateRef.Checkout.Other
    private val RideStateRef.Checkout.isPaymentPending: Boolean
        get() = this is RideStateRef.Checkout.Ride.Placed ||
            this is RideStateRef.Checkout.Ride && ride.status == RideStatus.Pending.Processing
    private val RideStateRef.Checkout.isRideUnavailable: Boolean
        get() = this is RideStateRef.Checkout.Ride && ride.status == RideStatus.Pending.Unavailable

    /**
     * Confirmed counts only while the step is still placed; a confirmed ride at any other step
     * returns false.
     */
    private fun isRideConfirmed(stateHolder: RideValidityStateHolder): Boolean {
        if (stateHolder is RideValidityStateHolder.Ride) {
            val rideState = stateHolder.rideState
            if (rideState is RideStateRef.Checkout.Ride.Placed && rideState.ride.status == RideStatus.Confirmed) {
                return true
            }
        }
        return false
    }

    private fun formatDateSummary(
        dates: List<LocalDate>,
        zone: ZoneId,
    ): String {
        // Dates are joined with joinToString's default ", " separator, and each date is formatted
        // as day and month in the ride's zone.
        return dates.joinToString { date ->
            formatDate(date, zone)
        }
    }

    private fun formatDate(date: LocalDate, zone: ZoneId): CharSequence {
        return timeFormatter.formatDate(date, zone, DateFormatStyle.DAY_MONTH)
    }

    private fun formatTimeRangeOf(
        start: Instant?,
        end: Instant?,
        zone: ZoneId,
    ): Pair<String, UiText> {
        // With both ends the title is "start — end". With only a start it is the start time alone.
        // With no start, even when an end exists, both parts are empty.
        return if (start != null && end != null) {
            val timeRange = "${
            timeFormatter.formatInstant(start, zone, DateFormatStyle.TIME)
            } \u2014 ${
            timeFormatter.formatInstant(end, zone, DateFormatStyle.TIME)
            }"
            // The duration uses minute-truncated instants so that it matches the displayed clock
            // times: 08:59:50 to 09:30:10 gives 31 minutes, not 30.
            val minutes = Duration.between(
                start.truncatedTo(ChronoUnit.MINUTES),
                end.truncatedTo(ChronoUnit.MINUTES),
            ).toMinutes()

            timeRange to UiText.fromResource(StringResources.rideDuration, minutes)
        } else if (start != null) {
            timeFormatter.formatInstant(start, zone, DateFormatStyle.TIME).toString() to UiText.Empty
        } else {
            "" to UiText.Empty
        }
    }

    private fun describeVehicles(hops: List<ApiOfferedSolution.Hop>): UiText {
        // Each hop contributes its vehicle's display name, or else its details description. Hops
        // with neither are skipped, and the names are joined with ", " into the vehicleList
        // resource.
        val descriptions = hops.mapNotNull { hop ->
            val vehicle = hop.vehicle
            val details = hop.details
            when {
                vehicle != null -> vehicle.displayName
                details != null -> details.description
                else -> null
            }
        }
        return UiText.fromResource(StringResources.vehicleList, descriptions.joinToString())
    }

    /**
     * These are requests that the actions block turns into work. CancelRide, which the cancel
     * reducer also emits, comes from app.map, which is why attach uses Any as the action type.
     */
    sealed class Action {
        data class CreateBooking(
            val hostFragment: Fragment,
            val rideId: String,
            val solutionId: String?,
            val rideVersion: Int,
            val paymentMethod: PaymentMethod?,
        ) : Action()

        data class CreateRideSeries(
            val baseRideId: String,
            val additionalDates: List<LocalDate>,
        ) : Action()

        data class SendRideSeriesCreationNotification(
            val rideSeriesId: String,
        ) : Action()
    }

    /**
     * Success and Failure are nested only by name and extend Event directly, so
     * reduce<Event.CreateBooking> and reduce<Event.CreateRideSeries> never receive them.
     */
    sealed class Event {
        data object CancelClicked : Event()

        data class CreateBooking(val hostFragment: Fragment) : Event() {
            data class Failure(val userMessage: UiText?) : Event()
            data object Success : Event()
        }

        data class CreateRideSeries(
            val baseRideId: String,
            val additionalDates: List<LocalDate>,
        ) : Event() {
            data object Failure : Event()
            data class Success(val rideSeriesId: String) : Event()
        }

        data object NavigateToRideStatus : Event()
    }
}
