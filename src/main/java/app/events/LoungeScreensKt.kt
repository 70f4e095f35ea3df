/*
 * Builds the lounge screens that show ride results and pick a departure or arrival location.
 * NotificationsContent chooses a body by the RidesState subtype, places a footer image below it,
 * and passes each message from the notifications flow to the snackbar host. LoungeLocationRow
 * shows a titled search bar. It drops focus and hides the keyboard once results arrive, and it
 * focuses the search field only after its column has been laid out. Both composables send user
 * actions to the caller through the same onClick callback.
 */
package app.events

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import icons.ColorRes
import text.UiText
import app.favorites.FavoritesContent
import app.lounge.LocationSearch
import app.menu.RidesScreen
import lib.ride.models.Lounge as LocationKind
import app.model.rides.RidesState
import app.model.rides.SectionTitles
import app.ui.TopAppBar
import flows.collectEach
import kotlinx.coroutines.flow.Flow

@Composable
fun NotificationsContent(
    state: RidesState,
    snackbarHostState: SnackbarHostState,
    notifications: Flow<UiText>,
    onClick: (RideEvent) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center) {
        Spacer(modifier = Modifier.height(16.dp))
        // Each branch with a body uses weight(1f), so that body takes the height left after the
        // spacer and the footer image. The image therefore stays at the bottom. The Loading box
        // has no weight and only wraps the spinner.
        when (state) {
            is RidesState.Content -> RidesScreen(state, onEvent = onClick, modifier = Modifier.weight(1f))
            is RidesState.SearchState -> FavoritesContent(state, onEvent = onClick, modifier = Modifier.weight(1f))
            is RidesState.Loading -> Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        }

        Image(
            painter = painterResource(ColorRes.footerImage),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 0.dp, vertical = 8.dp)
                .wrapContentSize(),
        )
    }

    val context = LocalContext.current
    // Because the effect is keyed on Unit, collection starts once when this composable enters
    // composition and stops when it leaves. A different notifications flow passed in later is not
    // collected. showSnackbar suspends until the snackbar is dismissed, so each message waits for
    // the previous one.
    LaunchedEffect(Unit) {
        notifications.collectEach { out ->
            snackbarHostState.showSnackbar(out.asString(context), duration = SnackbarDuration.Short)
        }
    }
}

@Composable
fun LoungeLocationRow(
    state: RidesState,
    lounge: LocationKind,
    locationName: String,
    onClick: (RideEvent) -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    var readyToRequestFocus by remember { mutableStateOf(false) }
    // Sent when the navigation icon is tapped. The trailing Unit makes the lambda's type () ->
    // Unit.
    val notifyClick = { onClick(RideEvent.SubmitRequest); Unit}

    // This runs on every recomposition while the state is Content, not just once when the state
    // changes to Content.
    if (state is RidesState.Content) {
        // Results shown: drop focus and hide the keyboard
        focusManager.clearFocus()
        keyboardController?.hide()
    }

    Column(
        modifier = Modifier
            .shadow(5.dp)
            .onGloballyPositioned { readyToRequestFocus = true },
    ) {
        val title = when (lounge) {
            LocationKind.Departure -> SectionTitles.departureTitle
            LocationKind.Arrival   -> SectionTitles.arrivalTitle
        }
        TopAppBar(stringResource(title), onClickNavigation = notifyClick)
        LocationSearch(
            state = state,
            lounge = lounge,
            locationName = locationName,
            onClick = onClick,
            hideKeyboard = { keyboardController?.hide() },
            modifier = Modifier.focusRequester(focusRequester),
        )
    }

    // Once laid out, focus the search field and show the keyboard if the state allows it
    LaunchedEffect(state, readyToRequestFocus) {
        // The effect is keyed on both values, so it runs again when the flag becomes true and
        // whenever state changes. Every new state that passes isReady requests focus again and
        // shows the keyboard.
        if (readyToRequestFocus && state.isReady()) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }
}
