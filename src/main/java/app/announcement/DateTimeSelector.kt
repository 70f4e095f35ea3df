/*
 * Drives the prebooking date and time picker of a ride flow on top of a shared composite knot that
 * holds RideEvent state. Public methods push DateTimeAction changes into the knot. The reducers
 * registered in attach rewrite the loaded booking-steps content and emit ValidateDateTime, which
 * the action block turns into validity changes through inquireDateTimeValidityAction. Picker-open
 * requests travel the other way: a reducer emits an event, a watch forwards it into actionRelay,
 * and the timeSelection, dateSelection and seriesSelection streams expose it. The other observable
 * properties derive from knot.state, and most of them drop repeated values.
 */
package app.announcement

import app.R
import app.booking.InquireDateTimeValidityAction
import outcome.Result2 as ActionOutcome
import flow.Feature
import knot.Knot
import flow.flowPerform
import ride.BookingTime as Locatable
import notification.AppNotification
import notification.NotificationSender
import ride.BookingTimeSteps as ProductSelectionContent
import ride.RideEvent
import app.prebooking.Validity
import app.prebooking.createNotification
import app.prebooking.time.DateTimeValidityReason
import app.prebooking.time.asEditable
import app.prebooking.time.asFixed
import app.prebooking.time.defaultRequestTime
import app.prebooking.time.preselectedTime
import app.prebooking.time.withDate
import app.prebooking.time.withLocalDate
import app.prebooking.time.withTime
import app.product.BookingProduct
import app.location.LocationKind
import text.UiText as TextResource
import app.di2.DateFormatter
import app.di2.ClockSource as TimeProvider
import optional.isAbsent
import optional.toOptional
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.Effect
import java.time.Instant
import java.time.ZoneOffset
import java.util.Optional
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import app.prebooking.TimeValidity
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import ride.RoutePoint

/**
 * Serves both as the UI-facing delegate and as a knot feature. The constructor knot is read for
 * state and receives every change, while attach registers reducers on the knot it is handed.
 */
class DateTimeSelector(
    private val knot: CompositeKnot<RideEvent>,
    private val timeFormatter: DateFormatter,
    private val timeProvider: TimeProvider,
    private val inquireDateTimeValidityAction: InquireDateTimeValidityAction,
    private val notificationSender: NotificationSender
) : PrebookingTimeSelectionDelegate, Feature<RideEvent> {

    /**
     * Relay for picker requests. The watch blocks in attach push SelectTimeEvent, SelectDateEvent
     * and SelectSeriesEvent into it, and the three selection streams read them back by type. It is
     * typed as Any so one relay can carry all three kinds.
     */
    private val actionRelay = signals.Signaler.create<Any>()

    /**
     * Lounge of the scheduled booking time. Like the time and date texts, it emits only for loaded
     * content that passes filterScheduled.
     */
    override val lounge = knot.state
        .loadedContent()
        .filterScheduled()
        .map { it.scheduledTime().lounge }
        .distinctUntilChanged()

    /**
     * Formats the scheduled instant in the config's zoneId rather than a fixed zone, so the same
     * instant shows a different clock time when the config zone changes.
     */
    override val timeText = knot.state
        .loadedContent()
        .filterScheduled()
        .map {
            timeFormatter.formatInstant(it.scheduledTime().time, it.config.zoneId, DateFormatter.DateFormatStyle.TIME).toString()
        }
        .distinctUntilChanged()

    /**
     * Same source as timeText, formatted with the medium date style.
     */
    override val dateText = knot.state
        .loadedContent()
        .filterScheduled()
        .map {
            timeFormatter.formatInstant(it.scheduledTime().time, it.config.zoneId, DateFormatter.DateFormatStyle.DATE_MEDIUM).toString()
        }
        .distinctUntilChanged()

    /**
     * Remote validity as stored in content: Valid, an Invalid reason, or Unchecked after a failed
     * check.
     */
    override val validity = knot.state
        .loadedContent()
        .map { it.validity }
        .distinctUntilChanged()

    override val seriesEnabled = knot.state
        .loadedContent()
        .map { it.config.seriesEnabled }
        .distinctUntilChanged()

    /**
     * Local clock check, separate from the remote validity. findTimeError yields an optional
     * reason. Each reason maps to its warning string, and an empty result stays empty.
     */
    override val validityError = knot.state
        .loadedContent()
        .filterScheduled()
        .map { it.findTimeError(timeProvider) }
        .map { validity ->
            validity.map { error ->
                when (error) {
                    DateTimeValidityReason.IN_PAST -> TextResource.fromResource(R.string.booking_time_in_past)
                    DateTimeValidityReason.TOO_EARLY -> TextResource.fromResource(R.string.booking_time_too_early)
                    DateTimeValidityReason.TOO_LATE -> TextResource.fromResource(R.string.booking_time_too_late)
                }
            }
        }
        .distinctUntilChanged()

    /**
     * Submit needs three things: the booking time is not yet Fixed, the remote check said Valid,
     * and the local clock check finds no error. For example, once Confirmed has fixed the time
     * this stays false even for a valid time, and with Unchecked validity it is false as well.
     */
    override val submitEnabled = knot.state
        .loadedContent()
        .map {
            if (it.bookingTime !is Locatable.Fixed && it.validity == Validity.Valid) {
                it.findTimeError(timeProvider).isAbsent()
            } else {
                false
            }
        }
        .distinctUntilChanged()

    /**
     * Empty when there is no series metadata. Otherwise it builds a badge with the weekdays and
     * either the no-dates text or a plural text. With three selected days, the plural receives 3
     * as the quantity and 3 again as its format argument.
     */
    override val seriesBadge = knot.state
        .loadedContent()
        .map { loaded ->
            if (loaded.seriesMetaData == null) {
                Optional.empty()
            } else {
                val text = if (loaded.seriesMetaData.selectedDates.isEmpty()) {
                    TextResource.fromResource(R.string.series_no_dates_selected)
                } else {
                    TextResource.fromPlural(
                        R.plurals.series_dates_selected,
                        loaded.seriesMetaData.selectedDates.size,
                        loaded.seriesMetaData.selectedDates.size
                    )
                }
                SeriesBadge(
                    weekdays = loaded.seriesMetaData.weekdays,
                    text = text
                ).toOptional()
            }
        }
        .distinctUntilChanged()

    /**
     * Emits the zoned booking instant when the time picker should open. clickTime feeds it through
     * the TimeClicked reducer and the TimeSelectedEvent watch.
     */
    override val timeSelection = actionRelay
        .ofType(SelectTimeEvent::class.java)
        .map { it.dateTime }

    /**
     * Fed the same way by clickDate through the DateClicked reducer and the DateClickedEvent
     * watch.
     */
    override val dateSelection = actionRelay
        .ofType(SelectDateEvent::class.java)
        .map { it.dateTime }

    /**
     * Emits the selected days and the selectable range, all as epoch millis, built by the
     * SeriesDatesSelectionClicked reducer. The Triple order is selected, first, last.
     */
    override val seriesSelection = actionRelay
        .ofType(SelectSeriesEvent::class.java)
        .map { Triple(it.selectedDates, it.firstSelectableDate, it.lastSelectableDate) }

    /**
     * Registers every reducer and action of this feature. Inside this block, knot refers to the
     * parameter and not to the constructor field.
     */
    override fun attach(
        knot: Knot<RideEvent>
    ) {
        knot.registerPrime<DateTimeAction, Any> {
            events {
                source {
                    // Fires Initialise each time the loaded config changes. distinctUntilChanged
                    // stops other state updates, such as a new booking time, from resetting the
                    // selection.
                    knot.state
                        .ofType(RideEvent.ActiveRideState::class.java)
                        .map { it.content }
                        .ofType(ProductSelectionContent.Loaded::class.java)
                        .map { it.config }
                        .distinctUntilChanged()
                        .map<DateTimeAction> { DateTimeAction.Initialise }
                }
            }

            changes {
                // Resets the booking time from the config. A preselected time wins; otherwise a
                // default is derived from the clock, the zone and the booking offset.
                reduce<DateTimeAction.Initialise> {
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            val requestedTime = preselectedTime(loaded.config)
                                ?: defaultRequestTime(
                                    timeProvider,
                                    loaded.config.zoneId,
                                    loaded.config.bookingOffset
                                )
                            // The config's default booking time is copied with that instant, made
                            // editable and sent for validation.
                            val newBookingProduct = loaded.config.defaultBookingTime.copy(time = requestedTime)

                            return@reduce copy(
                                content = loaded.copy(bookingTime = newBookingProduct.asEditable())
                            ) + ValidateDateTime(
                                loaded.product,
                                newBookingProduct
                            )
                        }
                    }
                    // Any state that is not an active ride with loaded content falls through here,
                    // and, as in every reducer below, it is returned unchanged with no action.
                    Effect.WithAction(this)
                }

                // Swaps only the lounge. The instant is unchanged, so no validation is requested.
                reduce<DateTimeAction.LoungeSelected> { change ->
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            return@reduce copy(
                                content = loaded.copy(
                                    bookingTime = loaded.scheduledTime().copy(lounge = change.lounge).asEditable()
                                )
                            ).only
                        }
                    }
                    Effect.WithAction(this)
                }

                // Moves the booking to the picked day, trims the series to the new range, and then
                // requests validation.
                reduce<DateTimeAction.DateSelected> { change ->
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            val metaData = loaded.seriesMetaData
                            // Series dates before the selected date or after the last selectable date are dropped.
                            val inRangeMetaData = if (metaData != null) {
                                // The picked instant is read as a day in the config zone. The
                                // picked day is added before filtering, so it stays unless it lies
                                // after the last selectable day. Example: series days 3 and 10,
                                // picked day 5, last selectable day 20. The list becomes 3, 10, 5,
                                // and the filter keeps 10 and 5 in that order.
                                val requestedDate = change.date.atZone(loaded.config.zoneId).toLocalDate()
                                val lastSelectableDate = metaData.lastSelectableDate
                                    .atZone(loaded.config.zoneId)
                                    .toLocalDate()
                                val lastSelectableMillis = lastSelectableDate.toEpochMillis()
                                val dates = metaData.selectedDates.toMutableList()
                                dates.add(requestedDate)
                                metaData.copy(
                                    selectedDates = dates.distinct().filter {
                                        val millis = it.toEpochMillis()
                                        requestedDate.toEpochMillis() <= millis && millis <= lastSelectableMillis
                                    }
                                )
                            } else {
                                null
                            }

                            // The new instant comes from withDate applied to the old instant and
                            // the picked one in the config zone. copy keeps the lounge and the
                            // other fields.
                            val newBookingProduct = loaded.scheduledTime().copy(
                                time = withDate(
                                    loaded.scheduledTime().time,
                                    change.date,
                                    loaded.config.zoneId
                                )
                            )

                            return@reduce copy(
                                content = loaded.copy(
                                    bookingTime = newBookingProduct.asEditable(),
                                    seriesMetaData = inRangeMetaData
                                )
                            ) + ValidateDateTime(
                                loaded.product,
                                newBookingProduct
                            )
                        }
                    }
                    Effect.WithAction(this)
                }

                // Applies the picked hour and minute to the current booking instant in the config
                // zone. The series is left untouched, and validation is requested.
                reduce<DateTimeAction.TimeSelected> { change ->
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            val newBookingProduct = loaded.scheduledTime().copy(
                                time = withTime(
                                    loaded.scheduledTime().time,
                                    change.hour,
                                    change.minute,
                                    loaded.config.zoneId
                                )
                            )

                            return@reduce copy(
                                content = loaded.copy(bookingTime = newBookingProduct.asEditable())
                            ) + ValidateDateTime(
                                loaded.product,
                                newBookingProduct
                            )
                        }
                    }
                    Effect.WithAction(this)
                }

                // Toggles the series flag. Series metadata is expected here; without it the
                // reducer falls back to unexpected(change).
                reduce<DateTimeAction.SeriesEnabled> { change ->
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            val metaData = loaded.seriesMetaData ?: unexpected(change)
                            // An empty series list is seeded with the booking's own day on either
                            // toggle, so the series never holds zero days after this change.
                            val date = loaded.scheduledTime().time
                                .atZone(loaded.config.zoneId).toLocalDate()

                            return@reduce copy(
                                content = loaded.copy(
                                    seriesMetaData = metaData.copy(
                                        isEnabled = change.enabled,
                                        selectedDates = metaData.selectedDates.ifEmpty { listOf(date) }
                                    )
                                )
                            ).only
                        }
                    }
                    Effect.WithAction(this)
                }

                // Receives epoch millis and reads each one as a UTC day, while the other reducers
                // use the config zone. The booking moves to the earliest picked day. With an empty
                // list it stays on its current day. The stored list keeps the caller's order, and
                // no validation is requested.
                reduce<DateTimeAction.SeriesDatesSelected> { change ->
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            val metaData = loaded.seriesMetaData ?: unexpected(change)
                            val selectedDates = change.dates.map {
                                Instant.ofEpochMilli(it)
                                    .atZone(ZoneOffset.UTC)
                                    .toLocalDate()
                            }

                            val currentDate = loaded.scheduledTime().time.atZone(loaded.config.zoneId)
                                .toLocalDate()

                            return@reduce copy(
                                content = loaded.copy(
                                    bookingTime = loaded.scheduledTime().copy(
                                        time = withLocalDate(
                                            loaded.scheduledTime().time,
                                            selectedDates.sorted().getOrNull(0) ?: currentDate,
                                            loaded.config.zoneId
                                        )
                                    ).asEditable(),
                                    seriesMetaData = metaData.copy(selectedDates = selectedDates)
                                )
                            ).only
                        }
                    }
                    Effect.WithAction(this)
                }

                // Emits TimeSelectedEvent with the booking instant in the config zone and leaves
                // state as it is.
                reduce<DateTimeAction.TimeClicked> {
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            return@reduce only + TimeSelectedEvent(
                                loaded.scheduledTime().time
                                    .atZone(loaded.config.zoneId)
                            )
                        }
                    }
                    Effect.WithAction(this)
                }

                // Same pattern as TimeClicked, emitting DateClickedEvent instead.
                reduce<DateTimeAction.DateClicked> {
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            return@reduce only + DateClickedEvent(
                                loaded.scheduledTime().time
                                    .atZone(loaded.config.zoneId)
                            )
                        }
                    }
                    Effect.WithAction(this)
                }

                // Leaves state unchanged and emits the series picker request. It carries the
                // selected days as epoch millis, plus the first and last selectable instants
                // reduced to days in the config zone and then to epoch millis.
                reduce<DateTimeAction.SeriesDatesSelectionClicked> { change ->
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            val metaData = loaded.seriesMetaData ?: unexpected(change)
                            val selectedDates = metaData.selectedDates.toEpochMillisList()
                            val startDate = metaData.firstSelectableDate
                                .atZone(loaded.config.zoneId)
                                .toLocalDate()
                            val startEpoch = startDate.toEpochMillis()
                            val endDate = metaData.lastSelectableDate
                                .atZone(loaded.config.zoneId)
                                .toLocalDate()
                            val endEpoch = endDate.toEpochMillis()

                            return@reduce this + SeriesDatesSelectionEvent(selectedDates, startEpoch, endEpoch)
                        }
                    }
                    Effect.WithAction(this)
                }

                // Freezes the choice. The booking time becomes Fixed, which turns off
                // submitEnabled and loungeSelectionEnabled, and the series days are sorted.
                reduce<DateTimeAction.Confirmed> {
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            val requestTime = loaded.scheduledTime().time
                            val config = loaded.config

                            // A requested time within the immediate window is booked as immediate.
                            val immediateRange = if (config.immediateAllowed) {
                                // Example with a 15 minute window at 10:00: a request at 10:10
                                // lies in the range and becomes Immediate. A request at 10:20, or
                                // any request before now, stays scheduled. Without
                                // immediateAllowed the scheduled time is always kept.
                                timeProvider.now()..timeProvider.now().plus(config.immediateWindow)
                            } else {
                                null
                            }

                            val newBookingProduct = (
                                if (immediateRange != null && requestTime in immediateRange) {
                                    BookingProduct.Immediate
                                } else {
                                    loaded.scheduledTime()
                                }
                            ).asFixed()

                            val metaData = loaded.seriesMetaData

                            return@reduce copy(
                                content = loaded.copy(
                                    bookingTime = newBookingProduct,
                                    seriesMetaData = metaData?.copy(
                                        selectedDates = metaData.selectedDates.sorted()
                                    )
                                )
                            ).only
                        }
                    }
                    Effect.WithAction(this)
                }

                // Sends a warning notification when the invalid result carries one, then stores
                // that result so submit stays disabled.
                reduce<DateTimeAction.InvalidDateTime> { change ->
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            val notification = change.validity.notification
                            if (notification != null) {
                                notificationSender.send(
                                    createNotification(
                                        notification,
                                        AppNotification.NotificationType.WARNING
                                    )
                                )
                            }
                            return@reduce copy(
                                content = loaded.copy(validity = change.validity)
                            ).only
                        }
                    }
                    Effect.WithAction(this)
                }

                // Sends the current scheduled time for validation again without changing state.
                // This is reached through retry.
                reduce<DateTimeAction.Retry> {
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            return@reduce only + ValidateDateTime(loaded.product, loaded.scheduledTime())
                        }
                    }
                    Effect.WithAction(this)
                }

                // Marks the time as Valid, which lets submitEnabled turn true if the local check
                // also passes.
                reduce<DateTimeAction.ValidDateTime> {
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            return@reduce copy(
                                content = loaded.copy(validity = Validity.Valid)
                            ).only
                        }
                    }
                    Effect.WithAction(this)
                }

                // A failed call is kept apart from an invalid answer: Unchecked blocks submit but
                // turns on retryEnabled.
                reduce<DateTimeAction.ValidityCheckFailed> {
                    if (this is RideEvent.ActiveRideState) {
                        val loaded = content
                        if (loaded is ProductSelectionContent.Loaded) {
                            return@reduce copy(
                                content = loaded.copy(validity = TimeValidity.Unchecked)
                            ).only
                        }
                    }
                    Effect.WithAction(this)
                }
            }

            actions {
                // Runs the validity query for each ValidateDateTime and turns the outcome into a
                // change. Failure becomes ValidityCheckFailed, each invalid reason becomes
                // InvalidDateTime, and Valid becomes ValidDateTime.
                flowPerform<ValidateDateTime> {
                    map { inquireDateTimeValidityAction.apply(it.product, it.bookingTime) }
                        .mapNotNull { res ->
                            when (res) {
                                is ActionOutcome.Failure -> DateTimeAction.ValidityCheckFailed
                                is ActionOutcome.Success -> {
                                    when (val validity = res.data) {
                                        is Validity.Invalid.InPast,
                                        is Validity.Invalid.TooEarly,
                                        is Validity.Invalid.TooLate ->
                                            DateTimeAction.InvalidDateTime(validity as Validity.Invalid)
                                        Validity.Valid -> DateTimeAction.ValidDateTime
                                    }
                                }
                            }
                        }
                }

                // These watches bridge knot events to actionRelay, so UI code sees them through
                // the selection streams instead of through the knot.
                watch<TimeSelectedEvent> {
                    actionRelay.accept(SelectTimeEvent(it.dateTime))
                }

                watch<DateClickedEvent> {
                    actionRelay.accept(SelectDateEvent(it.dateTime))
                }

                watch<SeriesDatesSelectionEvent> {
                    actionRelay.accept(
                        SelectSeriesEvent(
                            selectedDates = it.selectedDates,
                            lastSelectableDate = it.lastSelectableDate,
                            firstSelectableDate = it.firstSelectableDate
                        )
                    )
                }
            }
        }
    }

    /**
     * Address text of the first route point, or an empty string when there is no point or no
     * address. See routePoints.
     */
    override fun origin(): Flow<String> = knot.state
        .map { it.routePoints().first?.address?.text.orEmpty() }
        .distinctUntilChanged()
        .asFlow()

    /**
     * Same as origin, using the second route point.
     */
    override fun destination(): Flow<String> = knot.state
        .map { it.routePoints().second?.address?.text.orEmpty() }
        .distinctUntilChanged()
        .asFlow()

    /**
     * Present only when seriesBadge is present, carrying its text and whether the series is
     * switched on. Missing metadata counts as off.
     */
    override fun rideSeries(): Flow<Optional<RideSeriesContent>> = Observable
        .combineLatest(knot.state.loadedContent(), seriesBadge) { loaded, badge ->
            badge.map { RideSeriesContent(loaded.seriesMetaData?.isEnabled == true, it.text) }
        }
        .distinctUntilChanged()
        .asFlow()

    /**
     * True until Confirmed fixes the booking time.
     */
    override fun loungeSelectionEnabled(): Observable<Boolean> = knot.state
        .loadedContent()
        .map { it.bookingTime !is Locatable.Fixed }
        .distinctUntilChanged()

    /**
     * True only after a failed check has set Unchecked; Valid and Invalid results turn it off.
     */
    override fun retryEnabled(): Observable<Boolean> = knot.state
        .loadedContent()
        .map { it.validity == TimeValidity.Unchecked }
        .distinctUntilChanged()

    /**
     * Triggers the Retry reducer, which validates the current scheduled time again.
     */
    override fun retry() {
        knot.change.accept(DateTimeAction.Retry)
    }

    /**
     * Active rides take pickup and target from the content route, and inactive ones use their own
     * pickup and dropoff. Any other state yields no points.
     */
    private fun RideEvent.routePoints(): Pair<RoutePoint?, RoutePoint?> = when (this) {
        is RideEvent.ActiveRideState -> content.route.let { it?.pickup to it?.target }
        is RideEvent.Inactive -> pickup to dropoff
        else -> null to null
    }

    /**
     * This setter, like the ones below, only forwards a DateTimeAction to the knot. The reducers
     * in attach do the work.
     */
    override fun selectLounge(lounge: LocationKind) {
        knot.change.accept(DateTimeAction.LoungeSelected(lounge))
    }

    override fun clickDate() {
        knot.change.accept(DateTimeAction.DateClicked)
    }

    override fun clickTime() {
        knot.change.accept(DateTimeAction.TimeClicked)
    }

    override fun selectDate(date: Instant) {
        knot.change.accept(DateTimeAction.DateSelected(date))
    }

    override fun selectTime(hour: Int, minute: Int) {
        knot.change.accept(DateTimeAction.TimeSelected(hour, minute))
    }

    /**
     * Takes epoch millis, which the reducer reads as UTC days.
     */
    override fun selectSeriesDates(dates: List<Long>) {
        knot.change.accept(DateTimeAction.SeriesDatesSelected(dates))
    }

    /**
     * Routed to the SeriesEnabled reducer, which needs series metadata to be present.
     */
    override fun setSeriesEnabled(b: Boolean) {
        knot.change.accept(DateTimeAction.SeriesEnabled(b))
    }

    /**
     * Opens the series picker by way of the SeriesDatesSelectionClicked reducer.
     */
    override fun confirmSeries() {
        knot.change.accept(DateTimeAction.SeriesDatesSelectionClicked)
    }

    /**
     * Finishes the selection through the Confirmed reducer, fixing the booking time.
     */
    override fun confirmSeriesDates() {
        knot.change.accept(DateTimeAction.Confirmed)
    }

    /**
     * The changes this feature reduces. Most come from the public methods, and Initialise comes
     * from the config source. ValidDateTime, InvalidDateTime and ValidityCheckFailed come only
     * from the ValidateDateTime action.
     */
    private sealed interface DateTimeAction {
        data object Initialise : DateTimeAction
        data class LoungeSelected(val lounge: LocationKind) : DateTimeAction
        data object DateClicked : DateTimeAction
        data object TimeClicked : DateTimeAction
        data class DateSelected(val date: Instant) : DateTimeAction
        data class TimeSelected(val hour: Int, val minute: Int) : DateTimeAction
        data class SeriesEnabled(val enabled: Boolean) : DateTimeAction
        data object SeriesDatesSelectionClicked : DateTimeAction
        data object ValidDateTime : DateTimeAction
        data object ValidityCheckFailed : DateTimeAction
        data class InvalidDateTime(val validity: Validity.Invalid) : DateTimeAction
        data class SeriesDatesSelected(val dates: List<Long>) : DateTimeAction
        data object Confirmed : DateTimeAction
        data object Retry : DateTimeAction
    }
}
