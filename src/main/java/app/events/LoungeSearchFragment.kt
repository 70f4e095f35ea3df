/*
 * Shows a Compose location search screen for either the departure or the arrival side, chosen by
 * `lounge`. Taps from the content and the top bar both go through handleAction, which passes them
 * to SearchViewModel and logs tracking events. Each tracking event has an origin and an arrival
 * variant, picked by whether `lounge` is Departure. After the view is created, a collector watches
 * `viewModel.locations`, posts each emitted location as a fragment result and navigates up.
 * `lounge` and `locationName` are read while the view is built, so the factory sets them right
 * after construction.
 */
package app.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import navigation.mainNavController as findNavController
import app.model.rides.SearchViewModel
import app.model.rides.SearchViewModelFactory
import app.tracking.events.SetRouteArrivalFavCancelTap
import app.tracking.events.SetRouteArrivalFavIconTap
import app.tracking.events.SetRouteArrivalFavItemTap
import app.tracking.events.SetRouteArrivalFavSaveTap
import app.tracking.events.SetRouteArrivalListItemTap
import app.tracking.events.SetRouteArrivalListTap
import app.tracking.events.SetRouteArrivalScreenShown
import app.tracking.events.SetRouteOriginFormFavCancelTap
import app.tracking.events.SetRouteOriginFormFavIconTap
import app.tracking.events.SetRouteOriginFormFavItemTap
import app.tracking.events.SetRouteOriginFormFavSaveTap
import app.tracking.events.SetRouteOriginFormListItemTap
import app.tracking.events.SetRouteOriginFormListTap
import app.tracking.events.SetRouteOriginScreenShown
import app.util3.ArgumentDelegate
import kotlinx.coroutines.flow.collectLatest
import lib.ride.models.Lounge
import tracking.logEvent
import ui.compose.util.composeInFragmentWithState

class LoungeSearchFragment : Fragment() {

    /**
     * Any value other than Lounge.Departure selects the arrival variant of every tracking event
     * logged here.
     */
    private val loungeHolder = ArgumentDelegate<Lounge>()
    internal var lounge: Lounge by loungeHolder

    private val locationNameHolder = ArgumentDelegate<String>()

    /**
     * Shown in the top bar; the factory turns a null name into an empty string.
     */
    internal var locationName: String by locationNameHolder

    /**
     * The view model is scoped to this fragment and built by SearchViewModelFactory on first
     * access.
     */
    private val viewModel: SearchViewModel by viewModels { SearchViewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The state lambda collects `viewModel.state` with lifecycle awareness, and both the
        // content and the top bar read the current value from it.
        return composeInFragmentWithState(
            state = {
                viewModel.state.collectAsStateWithLifecycle()
            },
            content = { state, snackbarState ->
                val rides = state.value
                NotificationsContent(
                    rides,
                    snackbarState,
                    viewModel.results,
                    remember { { action: RideEvent -> handleAction(action) } },
                )
            },
            topBar = { state ->
                val rides = state.value
                LoungeLocationRow(
                    state = rides,
                    lounge = lounge,
                    locationName = locationName,
                    onClick = remember { { action: RideEvent -> handleAction(action) } },
                )
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen-shown event is logged once per view creation, so it is logged again when the
        // view is recreated.
        if (lounge == Lounge.Departure)
            logEvent(SetRouteOriginScreenShown)
        else
            logEvent(SetRouteArrivalScreenShown)
        // The collector is tied to `viewLifecycleOwner`, so it ends with the view rather than with
        // the fragment.
        launchLocationCollector(viewModel)
    }

    // Hands each picked location back to the calling screen and closes this one
    private fun launchLocationCollector(viewModel: SearchViewModel) {
        // Collection is paused while the view is below STARTED, and collectLatest drops unfinished
        // handling of a location when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.locations.collectLatest { location ->
                setFragmentResult(
                    "search-fragment-bundle", bundleOf("search-fragment-location" to location)
                )

                // The result is set before leaving, so it is already pending when the previous
                // destination handles it.
                findNavController().navigateUp()
            }
        }
    }

    private fun handleAction(action: RideEvent) {
        when (action) {
            is RideEvent.NavigateBack -> with(findNavController()) {
                navigateUp()
            }

            is RideEvent.PickLocation -> {
                // The pair's fields are passed in swapped order: second first, then first.
                viewModel.pickLocation(action.second, action.first)
                // Picking, choosing, route setting and suggestion selection all end with the
                // list-item tap event.
                logScreenEvent()
            }

            is RideEvent.ChooseFilter -> {
                viewModel.selectItem(action.value)
                logScreenEvent()
            }

            is RideEvent.ChooseOption -> {
                viewModel.selectItem(action.value)

                logScreenEvent()
            }

            is RideEvent.ChooseItem -> {
                viewModel.selectItem(action.value)
                logScreenEvent()
            }

            is RideEvent.SetRoute -> {
                viewModel.setRoute(action.from, action.to)

                logScreenEvent()
            }

            is RideEvent.SelectSuggestion -> {
                // Selecting a suggestion logs two events: the favourite-item tap here, then the
                // list-item tap after the view model call.
                logEvent(
                    if (lounge == Lounge.Departure)
                        SetRouteOriginFormFavItemTap
                    else
                        SetRouteArrivalFavItemTap
                )
                viewModel.selectSuggestion(action.value)
                logScreenEvent()
            }

            is RideEvent.FavIconTap -> {
                // The favourite icon and cancel taps only log; they do not change view model
                // state.
                logEvent(
                    if (lounge == Lounge.Departure)
                        SetRouteOriginFormFavIconTap
                    else
                        SetRouteArrivalFavIconTap
                )
            }

            is RideEvent.ListTap -> {
                logEvent(
                    if (lounge == Lounge.Departure)
                        SetRouteOriginFormListTap
                    else
                        SetRouteArrivalListTap
                )
                // The tap is logged before the view model sees the value.
                viewModel.onFavorite(action.value)
            }

            is RideEvent.FavCancelTap -> {
                logEvent(
                    if (lounge == Lounge.Departure)
                        SetRouteOriginFormFavCancelTap
                    else
                        SetRouteArrivalFavCancelTap
                )
            }

            is RideEvent.FavSaveTap -> {
                logEvent(
                    if (lounge == Lounge.Departure)
                        SetRouteOriginFormFavSaveTap
                    else
                        SetRouteArrivalFavSaveTap
                )
                // Saving is logged first, then handed to the view model.
                viewModel.saveFavorite(action.value)
            }

            is RideEvent.ShowItem -> viewModel.updateItem(action.first, action.second)
            is RideEvent.SetKind -> viewModel.setKind(action.value)
            is RideEvent.Pick -> viewModel.pick(action.value)
            is RideEvent.FilterBy -> viewModel.filterBy(action.value)
            is RideEvent.PickTime -> viewModel.pickTime(action.value)
            is RideEvent.Select -> viewModel.select(action.value)
            RideEvent.ClearSearch -> viewModel.clearSearch()
            RideEvent.ToggleFavorites -> viewModel.toggleFavorites()
            RideEvent.Reverse -> viewModel.reverse()
            RideEvent.Retry -> viewModel.retry()
            RideEvent.Dismiss -> viewModel.dismiss()
            RideEvent.Swap -> viewModel.swap()
            RideEvent.Clear -> viewModel.clear()
            RideEvent.Cancel -> viewModel.cancel()
        }
    }

    /**
     * Logs the list-item tap variant that matches `lounge`.
     */
    private fun logScreenEvent() {
        logEvent(
            if (lounge == Lounge.Departure)
                SetRouteOriginFormListItemTap
            else
                SetRouteArrivalListItemTap
        )
    }
}
