/*
 * Hosts ChannelScreen inside a fragment and connects it to a view model built by
 * RideUpdatesViewModelFactory. The view model's state is collected with lifecycle awareness and
 * fed to both the top bar, for its loading indicator, and the screen content. Every user action
 * from the back arrow, the rows and the snackbar goes through handleAction. SubmitRequest logs an
 * event and leaves the screen. FocusChange logs the on or off event for the value the user asked
 * for, then forwards the unchanged channel type to the view model.
 */
package app.channels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.TopAppBar
import events.SmsOff
import events.SmsOn
import events.EmailOff
import events.EmailOn
import events.ChannelSubmitted
import notification.Action
import channelres.ChannelStrings
import R8.RideUpdatesViewModelFactory
import navigation.findController
import tracking.logEvent
import ui.compose.util.composeInFragmentWithState

internal class ChannelSelectionFragment : Fragment() {

    /**
     * Scoped to this fragment, so the state survives configuration changes but not leaving the
     * screen.
     */
    private val viewModel: BaseStateViewModel by viewModels {
        RideUpdatesViewModelFactory
    }

    private fun handleAction(action: RegistrationChange) {
        when (action) {
            RegistrationChange.SubmitRequest -> {
                logEvent(ChannelSubmitted)
                // The back arrow also takes this path, so leaving by navigation is logged the same
                // as a submit.
                findController(this).popBackStack()
            }
            is RegistrationChange.FocusChange -> {
                val channelType = action.channelType
                // Logged before the view model handles the event, with the value the tap asks for.
                showSubmittedMessage(channelType.copy(isChecked = !channelType.isChecked))
                // Passes the pre-tap channel type, not the flipped copy used for logging.
                viewModel.onEvent(channelType)
            }
        }
    }

    /**
     * Maps a type and checked pair to an analytics event. For example, SMS with isChecked true
     * logs SmsOn, and EMAIL with false logs EmailOff. UNSUPPORTED matches no branch, so nothing is
     * logged.
     */
    private fun showSubmittedMessage(channelType: ChannelState.Ready.ChannelType) {
        when {
            channelType.type == Action.SMS && channelType.isChecked -> logEvent(SmsOn)
            channelType.type == Action.SMS && !channelType.isChecked -> logEvent(SmsOff)
            channelType.type == Action.EMAIL && channelType.isChecked -> logEvent(EmailOn)
            channelType.type == Action.EMAIL && !channelType.isChecked -> logEvent(EmailOff)
            else -> Unit
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // The state lambda is shared by topBar and content, so the loading flag and the rows come
        // from the same collected value.
        return composeInFragmentWithState(
            topBar = {
                val title = stringResource(ChannelStrings.screenTitle)
                val loading = it.value.isLoading()

                TopAppBar(title = title,
                    isLoading = loading,
                    onClickNavigation = {
                        handleAction(RegistrationChange.SubmitRequest)
                    })
            },
            state = {
                viewModel.state.collectAsStateWithLifecycle()
            },
            content = { state, snackbarHostState ->
                ChannelScreen(
                    state = state.value,
                    snackbarHostState = snackbarHostState,
                    onClick = remember { { action: RegistrationChange -> handleAction(action) } },
                    errors = viewModel.effects(),
                )
            },
        )
    }
}
