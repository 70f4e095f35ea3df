/*
 * Robolectric tests for `showDatesPicker`, which shows a Material date picker dialog under the tag
 * "datesPicker". After showing the picker and after every click, the tests idle the main looper so
 * fragment transactions and click handling finish before the next lookup. `day` turns an ISO date
 * into a UTC-midnight epoch millisecond value, the form in which the grids' adapter items and the
 * callback's result are compared. `clickDay` searches every rendered month grid for that value and
 * clicks its cell.
 */
package app.booking.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DatesPickerTest {
    /**
     * "2026-12-21" becomes midnight UTC of that day in milliseconds. Adapter items are compared
     * with `==`, so any other time of day would match no cell.
     */
    private fun day(date: String) = LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    @Test
    fun theSeriesDatesPickerLetsOnlyDaysInItsRangeBePickedAndReturnsThePickedDays() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<List<Long>>()

        // The arguments are the already selected days (the 21st), then the range start (the 20th)
        // and end (the 26th). Each confirmed result is appended to `picked`.
        showDatesPicker(activity.supportFragmentManager, listOf(day("2026-12-21")), day("2026-12-20"), day("2026-12-26")) { picked += it }
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if no fragment carries that tag, which would mean the picker was not
        // shown.
        val dialog = activity.supportFragmentManager.findFragmentByTag("datesPicker") as DialogFragment
        val root = dialog.requireDialog().window!!.decorView

        clickDay(root, day("2026-12-23"))
        clickDay(root, day("2026-12-28"))
        clickDay(root, day("2026-12-21"))
        // The confirm button is looked up by the Material library's own id.
        root.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The 28th lies after the range and can't be picked; picking the 21st again removes it.
        assertEquals(listOf(listOf(day("2026-12-23"))), picked)
    }

    @Test
    fun theSeriesDatesPickerOffersNoSwitchToTextInput() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        showDatesPicker(activity.supportFragmentManager, listOf(day("2026-12-21")), day("2026-12-20"), day("2026-12-26")) { }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("datesPicker") as DialogFragment

        // GONE, not merely INVISIBLE, is required for the header's text-input toggle.
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle).visibility)
    }

    private fun clickDay(root: View, day: Long) {
        // More than one month grid can be rendered, so the first grid whose adapter holds the day
        // is used. If no grid holds the day, `first` throws NoSuchElementException.
        val grid = monthGrids(root).first { grid -> (0 until grid.count).any { grid.adapter.getItem(it) == day } }
        val position = (0 until grid.count).first { grid.adapter.getItem(it) == day }
        // `getChildAt` only covers rendered cells, so the adapter position is shifted by
        // `firstVisiblePosition`. For example, position 30 with first visible position 7 gives
        // child 23.
        grid.performItemClick(grid.getChildAt(position - grid.firstVisiblePosition), position, grid.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Collects AdapterViews depth-first without descending into an AdapterView's own children. Any
     * other leaf view contributes nothing.
     */
    private fun monthGrids(view: View): List<AdapterView<*>> = when (view) {
        is AdapterView<*> -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { monthGrids(view.getChildAt(it)) }
        else -> emptyList()
    }
}
