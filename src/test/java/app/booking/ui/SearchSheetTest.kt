/*
 * Binds SearchSheetBinder to a fake pre-booking delegate whose streams are constants, then taps
 * its Compose texts and views and checks what reached the delegate. The date, time and series
 * texts come from `dateText`, `timeText` and `rideSeries`, so the test finds them by those exact
 * strings. Chip and retry actions run on the UI thread through the inflated view, and `settle()`
 * lets the resulting Rx work finish before the recorded taps and the price text are compared.
 */
package app.booking.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.announcement.PrebookingTimeSelectionDelegate
import app.announcement.RideSeriesContent as SeriesContent
import app.booking.R
import app.location.LocationKind
import app.map2.RideCreationFragment
import com.google.android.material.chip.ChipGroup
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.time.Instant
import java.time.ZonedDateTime
import java.util.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testing.settle
import text.UiText

@RunWith(AndroidJUnit4::class)
class SearchSheetTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun theSearchSheetShowsThePreBookingTimeAndPassesTheTapsOn() {
        val times = Times()
        val step = SearchSheetBinder(times)
        // The view is inflated inside `runOnUiThread`, so it is held in a lateinit var for the
        // later chip, button and price lookups.
        lateinit var view: View
        rule.runOnUiThread {
            view = LayoutInflater.from(rule.activity).inflate(step.layoutId, null)
            rule.activity.setContentView(view)
            step.bind(RideCreationFragment(), view, CompositeDisposable())
        }

        rule.onNodeWithText("21 Dec 2026").performClick()
        rule.onNodeWithText("10:30").performClick()
        // `seriesEnabled` starts true, so tapping "Ride series" records "series off", which is
        // `setSeriesEnabled(false)`.
        rule.onNodeWithText("Ride series").performClick()
        // "3 dates" is the badge text from `rideSeries`, and tapping it calls `confirmSeries`.
        rule.onNodeWithText("3 dates").performClick()
        rule.runOnUiThread {
            // Checking the departure chip is what leads to `selectLounge(Departure)`.
            view.findViewById<ChipGroup>(R.id.chipGroup).check(R.id.departure)
            view.findViewById<View>(R.id.retryButton).performClick()
        }
        settle()

        // The lounge stream starts as Arrival, so any `selectLounge(Arrival)` the binding sends is
        // dropped. That leaves only the taps the test made, in tap order.
        assertEquals(listOf("date", "time", "series off", "series dates", "lounge Departure", "retry"), times.taps.filter { it != "lounge Arrival" })
        // The price comes from `priceText`'s present Optional.
        assertEquals("4.20 EUR", view.findViewById<TextView>(R.id.priceText).text.toString())
    }

    /**
     * The delegate's state is fixed with `just` or `never`, and the tap methods append a label to
     * `taps`. The date, time and series selection streams never emit, so no picker is requested
     * during the test.
     */
    private class Times : PrebookingTimeSelectionDelegate {
        val taps = mutableListOf<String>()
        override val lounge: Observable<LocationKind> = Observable.just(LocationKind.Arrival)
        override val timeText: Observable<String> = Observable.just("10:30")
        override val dateText: Observable<String> = Observable.just("21 Dec 2026")
        override val validity: Observable<*> = Observable.never<Any>()
        override val seriesEnabled: Observable<Boolean> = Observable.just(true)
        override val validityError: Observable<Optional<UiText>> = Observable.just(Optional.empty())
        override val submitEnabled: Observable<Boolean> = Observable.just(true)
        override val seriesBadge: Observable<*> = Observable.never<Any>()
        override val timeSelection: Observable<ZonedDateTime> = Observable.never()
        override val dateSelection: Observable<ZonedDateTime> = Observable.never()
        override val seriesSelection: Observable<Triple<List<*>, Long, Long>> = Observable.never()
        override fun selectLounge(lounge: LocationKind) { taps += "lounge $lounge" }
        override fun clickDate() { taps += "date" }
        override fun clickTime() { taps += "time" }
        override fun selectDate(date: Instant) = Unit
        override fun selectTime(hour: Int, minute: Int) = Unit
        override fun selectSeriesDates(dates: List<Long>) = Unit
        override fun setSeriesEnabled(b: Boolean) { taps += if (b) "series on" else "series off" }
        override fun confirmSeries() { taps += "series dates" }
        override fun confirmSeriesDates() = Unit
        override fun origin(): Flow<String> = flowOf("Central Station")
        override fun destination(): Flow<String> = flowOf("Airport")
        override fun rideSeries(): Flow<Optional<SeriesContent>> = flowOf(Optional.of(SeriesContent(true, UiText.fromString("3 dates"))))
        override fun loungeSelectionEnabled(): Observable<Boolean> = Observable.just(true)
        override fun retryEnabled(): Observable<Boolean> = Observable.just(true)
        override fun retry() { taps += "retry" }
        override fun priceText(): Observable<Optional<UiText>> = Observable.just(Optional.of(UiText.fromString("4.20 EUR")))
    }
}
