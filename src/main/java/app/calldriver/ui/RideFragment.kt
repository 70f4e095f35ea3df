/*
 * Hosts the ride screen as a fragment. The ride id given to newInstance is passed to the view
 * model factory. The view model's state is collected with lifecycle awareness and drawn by the
 * Compose content and the floating action button. Close events navigate up, Sent events confirm
 * through the view model, and both the dialog and the button change the dialog's visibility
 * through setCallDriverVisible.
 */
package app.calldriver.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.util3.ArgumentDelegate
import navigation.findNavController
import ride.RideViewModel
import ride.RideViewModelFactory
import ui.compose.util.composeInFragmentWithState

class RideFragment : Fragment() {

    /**
     * The view model factory below reads this lazily, so newInstance must set it before viewModel
     * is first accessed.
     */
    private var rideIdArg: String by ArgumentDelegate()

    /**
     * viewModels builds the view model on first access and then reuses it, so rideIdArg is read
     * only at that first creation.
     */
    private val viewModel: RideViewModel by viewModels { RideViewModelFactory(rideIdArg) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return composeInFragmentWithState(
            state = {
                viewModel.state.collectAsStateWithLifecycle()
            }, content = { state, snackbarHostState ->
                val value = state.value
                val events = viewModel.events

                CallDriverContent(
                    state = value, snackbarHostState = snackbarHostState,
                    messages = events, onHideCallDriverDialog = { viewModel.setCallDriverVisible(false) },
                    onClick = {
                        when (it) {
                            is CallDriverEvents.Close -> findNavController().navigateUp()
                            is CallDriverEvents.Sent -> viewModel.confirm()
                        }
                    })
            }, fab = { state ->
                CallDriverFab(
                    state = state.value, onShowCallDriverDialog = { visible -> viewModel.setCallDriverVisible(visible) }
                )
            })
    }

    companion object {
        fun newInstance(
            rideId: String,
        ) = RideFragment().apply {
            this.rideIdArg = rideId
        }
    }
}
