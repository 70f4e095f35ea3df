/*
 * Wires a lounge location row to a LocationSelectionDelegate. The delegate's streams drive the
 * row's text, enabled state and colour, and the enabled state of the search icon. A search request
 * opens the location selection dialog, and the dialog's result is fed back into the delegate.
 * Click handling is bound separately through bindLoungeClicks, which logs a departure or arrival
 * tracking event before forwarding the click. Subscriptions live in the given CompositeDisposable,
 * so clearing it stops all updates and navigation.
 */
package app.booking.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.setFragmentResultListener
import app.announcement.LocationSelectionDelegate
import app.announcement.SearchArgs
import observers.observe
import app.booking.R
import app.location.LocationKind
import app.location.SearchResult
import logging.LogLevel
import logging.Logger
import app.navigation.destinations.LocationSelectionDialog
import app.navigation.navController
import app.map2.RideCreationFragment
import app.tracking.events.ArrivalLoungeClicked
import app.tracking.events.ArrivalLoungeSearchClicked
import app.tracking.events.DepartureLoungeClicked
import app.tracking.events.DepartureLoungeSearchClicked
import tracking.logEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable

fun LocationSelectionDelegate.bindLounge(disposables: CompositeDisposable, view: View, fragment: RideCreationFragment) =
    bindInternal(disposables, view, fragment)

fun View.bindLoungeClicks(viewModel: LocationSelectionDelegate, type: LocationKind) = setupClicks(viewModel, type)

private fun LocationSelectionDelegate.bindInternal(
    disposables: CompositeDisposable,
    view: View,
    fragment: RideCreationFragment,
) {
    val bindLoungeLocation = view.findViewById<TextView>(R.id.textLoungeValue)
    val searchLounge = view.findViewById<View>(R.id.imageSearchLounge)

    observeLoungeText().observe(disposables) { text ->
        bindLoungeLocation.text = text.resolve(view.context)
    }
    observeLoungeEnabled().observe(disposables) { enabled ->
        bindLoungeLocation.isEnabled = enabled
    }
    // The stream emits a colour resource id, which is resolved without a theme.
    observeLoungeTextColor().observe(disposables) { color ->
        bindLoungeLocation.setTextColor(ResourcesCompat.getColor(view.resources, color, null))
    }
    observeSearchEnabled().observe(disposables) { enabled ->
        searchLounge.isEnabled = enabled
    }
    // Each search request registers the result listener and then navigates to the dialog with the
    // request's address and lounge.
    observeLocationSearch().observe(disposables) { searchArgs ->
        openLocationSheet(fragment, searchArgs)
    }
}

private fun View.setupClicks(viewModel: LocationSelectionDelegate, type: LocationKind) {
    findViewById<View>(R.id.imageSearchLounge).setOnClickListener { onSearchClicked(viewModel, type) }
    findViewById<View>(R.id.textLoungeValue).setOnClickListener { onLocationClicked(viewModel, type) }
}

private fun onSearchClicked(viewModel: LocationSelectionDelegate, type: LocationKind) {
    // The kind picks the departure or arrival tracking event, which is logged before the delegate
    // is told about the click.
    when (type) {
        LocationKind.Departure -> DepartureLoungeSearchClicked
        LocationKind.Arrival -> ArrivalLoungeSearchClicked
    }.logEvent()

    viewModel.onSearchLoungeClicked()
}

private fun LocationSelectionDelegate.openLocationSheet(fragment: RideCreationFragment, searchArgs: SearchArgs) {
    // The listener is registered before navigating so that a result delivered by the dialog is not
    // missed. Registering again under the same request key replaces the earlier listener rather
    // than adding another.
    observeLocationResult(fragment)
    navController(fragment).navigate(
        LocationSelectionDialog(searchArgs.searchAddress, searchArgs.lounge)
    )
}

private fun LocationSelectionDelegate.observeLocationResult(fragment: RideCreationFragment) {
    fragment.setFragmentResultListener("search-fragment-bundle") { _, bundle ->
        val serializable = bundle.getSerializable("search-fragment-location")
        // Anything other than a location, including a missing entry that reads as null, is only
        // logged, and only when error logging is enabled; the delegate is not called.
        if (serializable is SearchResult.Location) {
            onLocationSelected(serializable)
        } else {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(
                    "LocationSelectionBottomSheetContent",
                    "Invalid type of serializable: ${serializable?.javaClass?.simpleName}",
                    null
                )
            }
        }
    }
}

private fun View.onLocationClicked(viewModel: LocationSelectionDelegate, type: LocationKind) {
    when (type) {
        LocationKind.Departure -> DepartureLoungeClicked
        LocationKind.Arrival -> ArrivalLoungeClicked
    }.logEvent()

    viewModel.onLoungeClicked()
}
