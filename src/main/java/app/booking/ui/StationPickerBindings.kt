/*
 * Connects a station NumberPicker and a confirm button to a LocationSelectionDelegate. Each
 * emission of stations rebuilds the picker's range and labels, reinstalls the change listener over
 * the new list, and selects the station the picker currently shows. The confirm button calls
 * confirm on the delegate.
 */
package app.booking.ui

import android.view.View
import app.announcement.LocationSelectionDelegate
import places.AreaValue
import observers.observe
import app.booking.R
import io.reactivex.rxjava3.disposables.CompositeDisposable as Disposables
import com.shawnlin.numberpicker.NumberPicker

fun bindStations(
    viewModel: LocationSelectionDelegate,
    disposables: Disposables,
    view: View
) {
    observeStations(viewModel, disposables, view)
}

fun bindConfirmButton(
    view: View,
    viewModel: LocationSelectionDelegate
) {
    setConfirmClickListener(view, viewModel)
}

private fun observeStations(
    viewModel: LocationSelectionDelegate,
    disposables: Disposables,
    view: View
) {
    observe(viewModel.stations(), disposables) { showStations(view, viewModel, it) }
}

private fun setConfirmClickListener(
    view: View,
    viewModel: LocationSelectionDelegate
) {
    view.findViewById<View>(R.id.confirm_button).setOnClickListener { confirmSelection(viewModel, it) }
}

private fun confirmSelection(viewModel: LocationSelectionDelegate, clickedView: View) {
    viewModel.confirm()
}

private fun showStations(
    view: View,
    viewModel: LocationSelectionDelegate,
    stations: List<AreaValue.Item>
) {
    // An empty list would make maxValue -1, so it returns early and leaves the picker and the
    // selection as they were.
    if (stations.isEmpty()) return
    view.findViewById<NumberPicker>(R.id.station_picker).apply {
        minValue = 0
        // Clearing the labels first keeps the picker from pairing the new range with the previous,
        // shorter label array while maxValue changes.
        displayedValues = null
        maxValue = stations.size - 1
        displayedValues = stations.map { it.label() }.toTypedArray()

        // The listener captures this list, so indices map into the latest emission; for example,
        // three stations give the range 0..2, and newIndex 2 selects stations[2].
        setOnValueChangedListener { picker, oldVal, newVal -> onStationChanged(stations, viewModel, picker, oldVal, newVal) }
        // Select the station currently shown by the picker
        viewModel.select(stations[value])
    }
}

private fun onStationChanged(
    stations: List<AreaValue.Item>,
    viewModel: LocationSelectionDelegate,
    picker: NumberPicker,
    oldIndex: Int,
    newIndex: Int
) {
    viewModel.select(stations[newIndex])
}
