/*
 * Robolectric tests that inflate two booking sheet steps, wire them to hand-written fake
 * delegates, push values through RxJava subjects and check which views show and which delegate
 * calls the taps produce. `show` inflates the step's layout and then calls `onViewCreated` before
 * `bind`. Each call gets a new RideCreationFragment, and `bind` gets a fresh CompositeDisposable,
 * so the step is wired before any subject emits. `settle()` follows every emission so the bound UI
 * catches up before the assertions. The fakes record calls in lists and a counter, and the
 * assertions read those afterwards.
 */
package app.booking.ui

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.announcement.BookingMode
import app.announcement.BookingType
import app.announcement.LocationSelectionDelegate
import app.announcement.SearchArgs
import app.announcement.TimeSelectionDelegate
import app.booking.R
import app.map2.RideCreationFragment
import com.shawnlin.numberpicker.NumberPicker
import geo.Area
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import location.Location
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import places.AreaValue
import sheets.SheetContent
import style.NotificationColors
import testing.settle
import text.UiText

@RunWith(AndroidJUnit4::class)
class BookingSheetStepsTest {
    /**
     * JUnit creates a new test instance per test method, so each test gets its own started
     * activity. The activity serves only as the themed context for inflation.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The layout is inflated with no parent and never attached to the activity, so lookups and
     * clicks work on a detached tree. The disposable passed to `bind` is never disposed, so the
     * subscriptions last for the rest of the test.
     */
    private fun show(step: SheetContent<RideCreationFragment>): View =
        LayoutInflater.from(activity).inflate(step.layoutId, null).also {
            step.onViewCreated(RideCreationFragment(), it)
            step.bind(RideCreationFragment(), it, CompositeDisposable())
        }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both give false. An id missing from the
     * layout throws instead of returning false.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun theBookingTypeStepShowsTheProductsBookingTimesAndPassesTheChoiceOn() {
        val times = TimeChoice()
        val view = show(BookingTypeDelegate(times))

        // `modes` has no value until this point, so this is the first booking type the step sees.
        times.modes.onNext(BookingType.AdHocAndPreBook)
        settle()
        assertEquals(listOf(true, true, false), listOf(R.id.option_one, R.id.option_two, R.id.option_three).map { view.shown(it) })
        // Together with the final assertion, these two clicks show that option one calls
        // `onConfirmClicked` ("now") and option two calls `onPreBookingClicked` ("later"), in that
        // order.
        view.findViewById<View>(R.id.option_one).performClick()
        view.findViewById<View>(R.id.option_two).performClick()

        times.modes.onNext(BookingType.PreBookOnly)
        // `notConfirmed` going false is what leaves the single remaining option shown but
        // disabled.
        times.open.onNext(false)
        settle()
        assertEquals(listOf(false, false, true), listOf(R.id.option_one, R.id.option_two, R.id.option_three).map { view.shown(it) })
        assertEquals(false, view.findViewById<View>(R.id.option_three).isEnabled)
        // The disabled third option adds no entry, so only the two earlier clicks are recorded.
        assertEquals(listOf("now", "later"), times.choices)
    }

    @Test
    fun theStationPickerSelectsTheStationTurnedToAndConfirmsIt() {
        val locations = Stations()
        val view = show(DetailsViewDelegate(locations))

        // Two stations are pushed in order, and the wheel's labels follow the list order.
        locations.list.onNext(listOf(AreaValue.Item(Area(52.52, 13.37), "Central", "s1"), AreaValue.Item(Area(52.50, 13.33), "Zoo", "s2")))
        settle()
        // The library's NumberPicker holds the platform NumberPicker as its first child. The cast
        // throws if that child is anything else.
        val wheel = view.findViewById<NumberPicker>(R.id.station_picker).getChildAt(0) as android.widget.NumberPicker
        assertEquals(listOf("Central", "Zoo"), wheel.displayedValues.toList())
        // Setting `value` from code does not fire the change listener, so the listener is called
        // directly through the shadow with old 0 and new 1.
        wheel.value = 1
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, 0, 1)
        view.findViewById<View>(R.id.confirm_button).performClick()

        // Central comes before Zoo, so the step passes the first station to `setLocation` when the
        // list arrives and the turned-to one on the change. The single confirm click reaches
        // `confirmCurrentLocation` once.
        assertEquals(listOf(Location.Place(Area(52.52, 13.37), "Central"), Location.Place(Area(52.50, 13.33), "Zoo")), locations.picked)
        assertEquals(1, locations.confirmed)
    }

    @Test
    fun anEmptyStationListLeavesThePickerAsItWas() {
        val locations = Stations()
        val view = show(DetailsViewDelegate(locations))

        locations.list.onNext(emptyList())
        settle()

        // With no stations the wheel keeps a maxValue of 0 and `setLocation` is never called.
        assertEquals(0, view.findViewById<NumberPicker>(R.id.station_picker).maxValue)
        assertEquals(emptyList<Location.Place>(), locations.picked)
    }

    /**
     * `modes` starts empty while `open` starts at true, so the step sees an unconfirmed state from
     * the first subscription.
     */
    private class TimeChoice : TimeSelectionDelegate {
        val modes = BehaviorSubject.create<BookingMode>()
        val open = BehaviorSubject.createDefault(true)
        val choices = mutableListOf<String>()
        override val bookingModes: Observable<BookingMode> = modes
        override val notConfirmed: Observable<Boolean> = open
        override fun onConfirmClicked() { choices += "now" }
        override fun onPreBookingClicked() { choices += "later" }
    }

    /**
     * Only the station list, `setLocation` and `confirmCurrentLocation` do anything here. Search,
     * label and marker streams never emit, and the location and confirm flags are a constant true.
     */
    private class Stations : LocationSelectionDelegate {
        val list = BehaviorSubject.create<List<AreaValue.Item>>()
        val picked = mutableListOf<Location.Place>()
        var confirmed = 0
        override fun observeLocationSearch(): Observable<SearchArgs> = Observable.never()
        override fun confirmCurrentLocation() { confirmed++ }
        override fun getHasLocation(): Observable<Boolean> = Observable.just(true)
        override fun getLocationLabel(): Observable<UiText> = Observable.never()
        override fun getcanConfirm(): Observable<Boolean> = Observable.just(true)
        override fun getStations(): Observable<List<AreaValue.Item>> = list
        override fun setLocation(location: Location.Place) { picked += location }
        override fun search() = Unit
        override fun getmarkerIcon(): Observable<NotificationColors> = Observable.never()
    }
}
