/*
 * Shows a ride series screen: a headline, a status line and one tappable card per ride, followed
 * by a cancel button. Nothing is drawn unless the view state is Loaded. Each card's tap goes one
 * of three ways. In info mode it shows a snackbar, otherwise a ride with an id sends OnRideClicked
 * through onClick, and a ride without an id does nothing. Snackbars run in a coroutine scope tied
 * to the composition, so they are cancelled when the screen leaves it.
 */
package app.ride.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import strings.StringRes
import app.model.rides.RideStrings
import app.theme.appColors
import app.ui.FilledTextButton
import text.TextResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RideScreen(
    viewState: RideSeriesViewState,
    snackbarHostState: SnackbarHostState,
    onClick: (RideSeriesEvent) -> Unit
) {
    // The context is read here because showSnackbar runs outside composition, where LocalContext
    // cannot be read, and needs it for getString.
    val context = LocalContext.current
    // Coroutines launched in this scope are cancelled when RideScreen leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize()) {
        // Any state other than Loaded falls through to an empty full-size column.
        val loaded = viewState as? RideSeriesViewState.Loaded
        if (loaded != null) {
            // The scroll position is remembered across recompositions only while the Loaded branch
            // stays in the composition.
            val scrollState = rememberScrollState()
            // weight(1f) gives the scroll area all the height left after the button and bottom
            // spacer, so the cancel button stays at the bottom however many rides there are.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(top = 8.dp),
            ) {
                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = TextResolver.resolve(loaded.headline),
                    color = appColors().onBackground,
                    style = MaterialTheme.typography.body1,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                Text(
                    text = TextResolver.resolve(loaded.status),
                    color = appColors().onBackground,
                    style = MaterialTheme.typography.body1,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))

                loaded.rides.forEach { ride ->
                    val headline = TextResolver.resolve(ride.headline)
                    val status = TextResolver.resolve(ride.status)
                    val icon = ride.icon
                    val enabled = ride.enabled
                    // In info mode a tap only shows a snackbar instead of opening the ride
                    val onClickCallback: () -> Unit =
                        if (loaded.showInfo) {
                            { showSnackbar(coroutineScope, snackbarHostState, context) }
                        } else if (ride.rideId != null) {
                            { onClick(RideSeriesEvent.OnRideClicked(ride.rideId)) }
                        } else {
                            {}
                        }
                    RideRow(
                        headlineText = headline,
                        statusText = status,
                        icon = icon,
                        enabled = enabled,
                        onRideClick = onClickCallback
                    )
                }
            }

            // The button sits outside the scrolling column, so it stays visible while the list
            // scrolls.
            FilledTextButton(
                text = stringResource(RideStrings.cancel_button),
                enabled = loaded.cancelEnabled,
                onClick = { onClick(RideSeriesEvent.OnCancelClicked) },
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Fire-and-forget: the SnackbarResult is ignored, so pressing the action only dismisses the
 * snackbar.
 */
private fun showSnackbar(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    context: Context
) {
    scope.launch {
        snackbarHostState.showSnackbar(
            context.getString(RideStrings.ride_info_message),
            context.getString(StringRes.snackbar_action),
            duration = SnackbarDuration.Short
        )
    }
}

/**
 * The opt-in is needed for the clickable Card overload that takes onClick and enabled.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun RideRow(headlineText: String, statusText: String, icon: Int, enabled: Boolean, onRideClick: () -> Unit) {
    // When enabled is false the card ignores taps, whatever onRideClick would do.
    Card(
        onClick = {
            onRideClick()
        },
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .widthIn(min = 92.dp)
            .fillMaxWidth(),
        enabled = enabled,
        backgroundColor = appColors().surface,
        elevation = 4.dp
    ) {
        RideHeader(
            headlineText = headlineText,
            statusText = statusText,
            icon = icon,
        )
    }
}

@Composable
private fun RideHeader(
    headlineText: String,
    statusText: String,
    icon: Int
) {
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth()
        ) {
            // weight(1f) lets the headline take the width left beside the icon, and maxLines = 1
            // cuts a long headline to a single line instead of pushing the icon out.
            Text(
                text = headlineText,
                color = appColors().onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1,
                modifier = Modifier.weight(1f),
            )

            // icon is used as a drawable resource id. With a null contentDescription,
            // accessibility services treat the image as decorative.
            Image(
                painter = painterResource(icon),
                contentDescription = null,
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = statusText,
            color = appColors().onSurface,
            style = MaterialTheme.typography.body1,
        )
    }
}
