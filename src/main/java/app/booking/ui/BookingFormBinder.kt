/*
 * Connects a ride-creation time-selection screen to a PrebookingTimeSelectionDelegate in both
 * directions. bindTimeSelection draws a Compose row from four delegate streams and subscribes the
 * remaining streams to the lifecycle owner. Those streams update the lounge chips, the retry
 * button and the price text, or open time, date and date-range pickers whose results go back
 * through setTime, setDate and setDates. bindTimeSelectionClicks sends retry taps and chip checks
 * back to the delegate. Both functions look up views by id in the given view, so that view must
 * hold the chip group, retry button, price text and compose view.
 */
package app.booking.ui

import app.announcement.PrebookingTimeSelectionDelegate
import app.location.LocationKind
import app.compose.setScreenContent as compose
import androidx.compose.runtime.collectAsState
import optional.getOrNull
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import observers.observe
import datepicker.DatePickerHelper
import androidx.lifecycle.LifecycleOwner as ViewLifecycle
import app.di3.R
import l8.TimeSelectionState
import app.util3.hide
import app.util3.setEnabledRecursively
import app.util3.setText
import app.util3.show
import app.map2.RideCreationFragment
import java.time.Instant
import java.time.ZonedDateTime
import java.util.Optional
import kotlin.Triple

fun bindTimeSelection(
    delegate: PrebookingTimeSelectionDelegate,
    fragment: RideCreationFragment,
    view: View,
    lifecycleOwner: ViewLifecycle,
) {
    bindView(delegate, fragment, view, lifecycleOwner)
}

fun bindTimeSelectionClicks(view: View, delegate: PrebookingTimeSelectionDelegate) {
    bindClickListeners(view, delegate)
}

private fun bindView(delegate: PrebookingTimeSelectionDelegate, fragment: RideCreationFragment, view: View, lifecycleOwner: ViewLifecycle) {
    val chips = view.findViewById<ChipGroup>(R.id.chipGroup)
    val retryButton = view.findViewById<View>(R.id.retryButton)
    val priceText = view.findViewById<TextView>(R.id.priceText)
    val compose = view.findViewById<ComposeView>(R.id.compose)

    // Each stream is collected with a starting value (empty origin and destination,
    // TimeSelectionState.Empty, an empty Optional), so the row can draw before anything is
    // emitted.
    compose.compose {
        val origin by delegate.origin().collectAsState("")
        val destination by delegate.destination().collectAsState("")
        val timeState by delegate.timeSelectionState().collectAsState(TimeSelectionState.Empty)
        val seriesOptional by delegate.rideSeries().collectAsState(Optional.empty())
        // A missing ride series becomes null and is passed to the row that way.
        val series = seriesOptional.getOrNull()

        // Every row event goes through onClickEvent, which maps it to a delegate call.
        RideSeriesContent.DateTimeRow(
            origin = origin,
            destination = destination,
            timeState = timeState,
            rideSeries = series,
            onEvent = { onClickEvent(delegate, it) },
        )
    }

    // The observers below are registered with lifecycleOwner rather than the fragment itself.
    delegate.lounge().observe(lifecycleOwner) { loungeType ->
        chips.updateLounge(loungeType)
    }
    delegate.loungeSelectionEnabled().observe(lifecycleOwner) { enabled ->
        chips.setEnabledRecursively(enabled)
    }
    delegate.retryEnabled().observe(lifecycleOwner) { enabled ->
        retryButton.isEnabled = enabled
    }
    // An empty Optional hides the price label; a present value sets the text and shows the label.
    delegate.priceText().observe(lifecycleOwner) { optional ->
        val text = optional.getOrNull()
        if (text != null) {
            priceText.setText(text)
            priceText.show()
        } else {
            priceText.hide()
        }
    }
    // Each picker request carries the values to preselect: a ZonedDateTime for the time and date
    // pickers, and a Triple of dates, start and end for the range picker.
    delegate.timePickerRequests().observe(lifecycleOwner) {
        showTimePicker(fragment, delegate, it)
    }
    delegate.datePickerRequests().observe(lifecycleOwner) {
        fragment.showDatePicker(delegate, it)
    }
    delegate.datesPickerRequests().observe(lifecycleOwner) {
        fragment.showDateRangePicker(delegate, it)
    }
}

private fun bindClickListeners(view: View, delegate: PrebookingTimeSelectionDelegate) {
    view.findViewById<View>(R.id.retryButton).setOnClickListener {
        delegate.retry()
    }
    // Only the first checked id counts; an empty selection or any other chip id leads to no
    // selectLounge call.
    view.findViewById<ChipGroup>(R.id.chipGroup).setOnCheckedStateChangeListener { _, ids ->
        when (ids.firstOrNull()) {
            R.id.arrival -> delegate.selectLounge(LocationKind.Arrival)
            R.id.departure -> delegate.selectLounge(LocationKind.Departure)
        }
    }
}

private fun onClickEvent(
    delegate: PrebookingTimeSelectionDelegate,
    event: DateTimeRowEvent,
) {
    // Field events are not handled here; their nested event is passed to onDateTimeEvent.
    when (event) {
        DateTimeRowEvent.Back -> delegate.onBack()
        is DateTimeRowEvent.Time -> delegate.onTimeClick()
        DateTimeRowEvent.Destination -> delegate.onDestinationClick()
        is DateTimeRowEvent.Location -> delegate.onLocationClick(event.loungeType)
        is DateTimeRowEvent.Field -> onDateTimeEvent(delegate, event.event)
    }
}

private fun RideCreationFragment.showDatePicker(
    delegate: PrebookingTimeSelectionDelegate,
    date: ZonedDateTime,
) {
    fun onDateSelected(it: Long) {
        // The date picker reports its selection as epoch milliseconds, which become an Instant for
        // the delegate.
        val instant = Instant.ofEpochMilli(it)
        delegate.setDate(instant)
    }

    // DateValidatorPointForward.now() blocks days before today; the requested date is preselected
    // as epoch milliseconds.
    DatePickerHelper.show(
        fragmentManager = childFragmentManager,
        constraints = CalendarConstraints.Builder()
            .setValidator(DateValidatorPointForward.now())
            .build(),
        selectionDate = date.toInstant().toEpochMilli(),
        onSelected = ::onDateSelected,
    )
}

private fun RideCreationFragment.showDateRangePicker(
    delegate: PrebookingTimeSelectionDelegate,
    state: Triple<List<*>, Long, Long>,
) {
    fun onRangeSelected(it: List<*>) {
        delegate.setDates(it)
    }

    val (dates, start, end) = state

    showDatesPicker(
        fragmentManager = childFragmentManager,
        dates = dates.filterIsInstance<Long>(),
        startDate = start,
        endDate = end,
        onDatesSelected = ::onRangeSelected,
    )
}

private fun ChipGroup.updateLounge(loungeType: LocationKind) {
    // The previous selection is cleared before the chip for the kind is checked: Arrival checks
    // R.id.arrival and Departure checks R.id.departure.
    clearCheck()
    check(
        when (loungeType) {
            LocationKind.Arrival -> R.id.arrival
            LocationKind.Departure -> R.id.departure
        },
    )
}

private fun showTimePicker(
    fragment: RideCreationFragment,
    delegate: PrebookingTimeSelectionDelegate,
    prebookingSelectedTime: ZonedDateTime,
) {
    fun onTimePicked(timePicker: MaterialTimePicker, v: View) {
        delegate.setTime(timePicker.hour, timePicker.minute)
    }

    // The clock-mode picker opens at the hour and minute of the requested time. Only the positive
    // button sends the picked hour and minute to setTime, so dismissing it changes nothing.
    val picker = MaterialTimePicker.Builder()
        .setTimeFormat(fragment.timeFormat())
        .setHour(prebookingSelectedTime.hour)
        .setMinute(prebookingSelectedTime.minute)
        .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
        .build()
        .apply {
            this.addOnPositiveButtonClickListener { onTimePicked(this@apply, it) }
        }
    picker.show(fragment.childFragmentManager, null)
}

// Follows the device's 12/24 hour setting.
private fun Fragment.timeFormat(): Int =
    if (DateFormat.is24HourFormat(requireContext())) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H
