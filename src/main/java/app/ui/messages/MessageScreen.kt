/*
 * Chooses the screen body from a FeedbackState and reports errors as snackbars. A hidden state
 * draws nothing, a loading state shows MarketingPrompt, and a content state stacks a fading
 * Placeholder under the message list. Separately, every UiText emitted by the errors flow is
 * resolved and shown through the given SnackbarHostState, with a dismiss action.
 */
package app.ui.messages

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.messagecenter.FeedbackState
import app.messagecenter.MessageItem
import app.messagecenter.MessageCenterEvent as Action
import text.UiText
import strings.StringRes
import flows.collectEach
import kotlinx.coroutines.flow.Flow

@Composable
fun MessageScreen(
    state: FeedbackState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onEvent: (Action) -> Unit,
    onClickEnableMarketingFeatures: () -> Unit,
    onClickMessage: (MessageItem) -> Unit,
) {
    // The context is read during composition because the effect's coroutine cannot read
    // composition locals. It is needed to resolve the UiText and the dismiss label.
    val context = LocalContext.current
    Box(contentAlignment = Alignment.Center) {
        val modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp, vertical = 16.dp)
        when (state) {
            // Nothing is drawn here, but the error collector below still runs.
            FeedbackState.HiddenViewState -> {}
            is FeedbackState.LoadingViewState -> MarketingPrompt(state.checked, modifier, onClickEnableMarketingFeatures)
            is FeedbackState.ContentViewState -> {
                val items = state.items
                // The placeholder shows only while no item is visible, and that includes an
                // empty list.
                val placeholderVisible = items.none { it.isVisible }
                // The check runs again on each recomposition, so the placeholder fades out once
                // any item turns visible.
                androidx.compose.animation.AnimatedVisibility(visible = placeholderVisible, enter = fadeIn(), exit = fadeOut()) {
                    Placeholder(modifier = modifier)
                }
                // The navigation bar insets go to messageList as content padding.
                val contentPadding = WindowInsets.navigationBars.asPaddingValues()
                // The list comes after the placeholder in the Box, so it is drawn on top of it.
                messageList(onEvent, state, onClickMessage, contentPadding)
            }
        }
    }

    // Keyed on Unit, the collector starts once when this enters composition and is not restarted
    // by recomposition. It is cancelled when this leaves composition. An Indefinite snackbar never
    // times out, so showSnackbar suspends until the user dismisses it or taps its action.
    LaunchedEffect(Unit) {
        errors.collectEach {
            snackbarHostState.showSnackbar(
                message = it.asString(context),
                actionLabel = context.getString(StringRes.dismiss),
                duration = SnackbarDuration.Indefinite,
            )
        }
    }
}
