package app.booking.ui

import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.announcement.PrebookingTimeSelectionDelegate
import app.booking.state.DateTimeState
import app.location.LocationKind
import app.map2.RideCreationFragment
import app.theme.appColors
import text.resolveText
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import l8.TimeSelectionState
import app.announcement.RideSeriesContent as SeriesContent

/** Binds the search sheet's views to the pre-booking time for as long as the sheet's [disposables] live. */
fun bindSearch(viewModel: PrebookingTimeSelectionDelegate, fragment: RideCreationFragment, view: View, disposables: CompositeDisposable) =
    bindTimeSelection(viewModel, fragment, view, disposables.asLifecycleOwner())

fun bindSearchClicks(view: View, viewModel: PrebookingTimeSelectionDelegate) = bindTimeSelectionClicks(view, viewModel)

/** The time and date texts, why the picked time can't be booked, and whether it can be taken. */
fun PrebookingTimeSelectionDelegate.timeSelectionState(): Flow<TimeSelectionState> =
    Observable.combineLatest(timeText, dateText, validityError, submitEnabled) { time, date, error, submittable ->
        TimeSelectionState.Selected(
            time, date, if (error.isPresent) DateTimeState.Invalid.DateAndTime else DateTimeState.Valid, error.orElse(null), submittable,
        )
    }.map<TimeSelectionState> { it }.asFlow()

/** A field of the date/time row: the date, the time, the series switch and the series' dates. */
internal fun onDateTimeEvent(delegate: PrebookingTimeSelectionDelegate, event: DateTimeEvent) {
    when (event) {
        DateTimeEvent.Date -> delegate.onDateClick()
        DateTimeEvent.Time -> delegate.onTimeClick()
        DateTimeEvent.Passenger -> delegate.confirmSeries()
        is DateTimeEvent.ToggleReturn -> delegate.setSeriesEnabled(event.enabled)
    }
}

/**
 * The search sheet's row: the route's ends, which take the time once it can be booked, then the date, time and series
 * fields, and why the time can't be booked.
 */
internal object RideSeriesContent {
    @Composable
    fun DateTimeRow(
        origin: String,
        destination: String,
        timeState: TimeSelectionState,
        rideSeries: SeriesContent?,
        onEvent: (DateTimeRowEvent) -> Unit,
    ) {
        Column {
            val submittable = (timeState as? TimeSelectionState.Selected)?.submittable == true
            RouteField(origin, submittable) { onEvent(DateTimeRowEvent.Location(LocationKind.Departure)) }
            RouteField(destination, submittable) { onEvent(DateTimeRowEvent.Destination) }
            if (timeState is TimeSelectionState.Selected) {
                drawDateTimeRow(timeState.timeText, timeState.dateText, timeState.dateTime, rideSeries) {
                    onEvent(DateTimeRowEvent.Field(it))
                }
                timeState.error?.let { Text(resolveText(it), modifier = Modifier.padding(start = 40.dp), color = appColors().error) }
            }
        }
    }

    @Composable
    private fun RouteField(text: String, enabled: Boolean, onClick: () -> Unit) {
        Text(
            text = text,
            modifier = Modifier
                .height(48.dp)
                .fillMaxWidth()
                .clickable(enabled = enabled, onClick = onClick)
                .padding(start = 40.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            color = appColors().content,
            style = MaterialTheme.typography.c(),
        )
    }
}

/** A lifecycle that is resumed until the disposables are disposed or cleared. */
private fun CompositeDisposable.asLifecycleOwner(): LifecycleOwner = object : LifecycleOwner {
    private val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }

    override val lifecycle: Lifecycle get() = registry

    init {
        add(Disposable.fromAction { registry.currentState = Lifecycle.State.DESTROYED })
    }
}
