/*
 * Draws the channel selection screen: an empty column while the state is Init, or one toggle row
 * per channel type once it is Ready. An effect also turns each error from the errors flow into a
 * snackbar that stays until the user closes it. Row taps and snackbar dismissal both report back
 * through the same onClick callback as a RegistrationChange.
 */
package app.channels

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import kotlinx.coroutines.flow.Flow
import strings.StringRes
import components.ChannelRow
import flows.collectEach
import text.asString
import text.UiText

@Composable
fun ChannelScreen(
    state: ChannelState,
    snackbarHostState: SnackbarHostState,
    onClick: (RegistrationChange) -> Unit,
    errors: Flow<UiText>,
) {

    // Runs once an error snackbar has been shown, using the latest state and callback.
    val dismissAction by rememberUpdatedState { handleSnackbarClick(state, onClick) }

    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {

        when (state) {
            is ChannelState.Init -> Unit
            is ChannelState.Ready -> ChannelList(state = state, onClick = onClick)
        }
    }

    // Keyed on Unit, so collection starts once when the screen enters composition and keeps using
    // the errors flow captured at that moment, even across recompositions.
    LaunchedEffect(Unit) {
        errors.collectEach { error ->
            val message = error.asString(context)
            val actionLabel = context.getString(StringRes.snackbarAction)

            // With an indefinite duration this suspends until the snackbar is dismissed or its
            // action is pressed, so errors are shown one at a time and the result is ignored.
            snackbarHostState.showSnackbar(message, actionLabel, SnackbarDuration.Indefinite)
            // Called through the updated-state holder so it sees the state and callback from the
            // latest recomposition, not the ones from when the effect launched.
            dismissAction()
        }
    }
}

/**
 * Closing the snackbar submits only while the state is still Init; in Ready it does nothing.
 */
private fun handleSnackbarClick(state: ChannelState, onClick: (RegistrationChange) -> Unit) {
    when (state) {
        is ChannelState.Init -> onClick(RegistrationChange.SubmitRequest)
        is ChannelState.Ready -> Unit
    }
}

@Composable
private fun ChannelList(
    state: ChannelState.Ready,
    onClick: (RegistrationChange) -> Unit
) {
    Column(
        modifier = Modifier,
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // Rows follow the order of channelTypes.
        state.channelTypes.forEach { channelType ->
            ChannelRow(
                title = channelType.title.asString(),
                checked = channelType.isChecked,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 16.dp),
                onCheckChanged = { checked ->
                    if (!state.isLoading()) {
                        // The new checked value is discarded; FocusChange carries the channel type
                        // as it was before the tap, and the receiver flips isChecked itself.
                        onClick(RegistrationChange.FocusChange(channelType))
                    }
                }
            )
        }
    }
}
