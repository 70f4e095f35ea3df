/*
 * Shows a ride series as a Compose screen whose state comes from a view model built for the series
 * id held in the fragment arguments. State is collected with lifecycle awareness, and the screen
 * leaves the back stack once the state becomes LoadingState. Taps from the screen and the top bar
 * all pass through dispatchEvent, which logs a tracking event and then navigates. Cancelling goes
 * through another destination, and its fragment result drives viewModel.cancel().
 */
package app.ride.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.TopAppBar
import ui.compose.util.composeInFragmentWithState
import directions.NavigateAction
import destinations.OpenRideEvent
import app.tracking.events.BookedRidesActiveSeriesBackTap
import events.CreditsOption
import app.tracking.events.ViewSeriesEvent
import navigation.navController
import resources.R
import app.ride.ui.RideSeriesViewState.Loaded as LoadedState
import app.ride.ui.RideSeriesViewState.Closed as LoadingState
import app.ride.ui.RideSeriesEvent.OnBackPressed
import app.ride.ui.RideSeriesEvent.OnCancelClicked
import app.ride.ui.RideSeriesEvent.OnRideClicked
import rides.RideReference
import rides.RideReference.RequestType.RIDE_SERIES
import tracking.logEvent
import app.util3.ArgumentDelegate

class RideSeriesFragment : Fragment() {

    /**
     * Stored in the fragment arguments, so it must be set before the view model is first created.
     */
    private var rideSeriesId by ArgumentDelegate<String>()
    /**
     * viewModels is lazy, so the factory reads rideSeriesId on first access in onCreateView.
     */
    private val viewModel by viewModels<RideSeriesViewModel>(factoryProducer = { RideSeriesViewModelFactory(rideSeriesId) })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        composeInFragmentWithState(
            state = { viewModel.uiState.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                if (state.value == LoadingState) LaunchedEffect(Unit) { navController().popBackStack() }
                RideScreen(
                    viewState = state.value,
                    snackbarHostState = snackbarHostState,
                    onClick = remember<(RideSeriesAction) -> Unit> { { dispatchEvent(it) } }
                )
            },
            topBar = { state ->
                TopAppBar(
                    title = stringResource(R.string.RideDetail_TopBar_Series),
                    onClickNavigation = { dispatchEvent(OnBackPressed) }
                )
            }
        )

    /**
     * Each branch logs its event before navigating.
     */
    private fun dispatchEvent(event: RideSeriesAction) {
        when (event) {
            OnBackPressed -> {
                logEvent(BookedRidesActiveSeriesBackTap)
                navController().popBackStack()
            }

            is OnRideClicked -> {
                logEvent(CreditsOption)
                navController().navigate(
                    OpenRideEvent(
                        rideId = event.rideId,
                        hasSeriesStack = true
                    )
                )
            }

            OnCancelClicked -> {
                logEvent(ViewSeriesEvent)
                // The listener is registered before navigating so a result sent under this key
                // triggers viewModel.cancel().
                setFragmentResultListener("RideSeriesCancelled") { _, _ -> viewModel.cancel() }
                navController().navigate(NavigateAction(RideReference(rideSeriesId, RIDE_SERIES)))
            }
        }
    }

    companion object {

        /**
         * Sets the id on a new instance so the delegate can store it before the fragment is
         * attached.
         */
        fun newInstance(rideSeriesId: String) = RideSeriesFragment().apply {
            this.rideSeriesId = rideSeriesId
        }
    }
}
