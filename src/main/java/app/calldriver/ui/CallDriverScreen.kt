/*
 * Renders the call-driver feature with Compose. CallDriverContent shows a centered spinner while
 * the state is Inactive. Once the state is Active, it lays out a shuttle image above a details
 * sheet and adds a confirmation AlertDialog while the state reports a pending request.
 * CallDriverFab draws a button whose click calls onShowCallDriverDialog(true), and the dialog's
 * buttons report back through onHideCallDriverDialog and onClick with CallDriverEvents. Snackbar
 * messages come from a Flow collected for as long as CallDriverContent stays in the composition.
 */
package app.calldriver.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.calldriver.CallDriverState
import app.calldriver.R
import flows.collectEach
import app.icons.R as IconsR
import app.resources.R as CommonR
import text.UiText
import app.theme.AppTheme2
import app.ui.AlertDialog
import app.ui.SurfaceButton
import app.ui.vehicle.ShuttleImage
import app.ui.vehicle.TitleBar
import app.ui.vehicle.VehicleDetails
import kotlinx.coroutines.flow.Flow
import tracking.events.Dismiss
import tracking.events.Primary
import tracking.events.Shown
import tracking.logEvent

@Composable
private fun CallDriverDialog(
    state: CallDriverState.Active,
    onCloseButton: () -> Unit
) {
    // The scroll state is remembered outside the layout so the details keep their scroll position
    // across recompositions.
    val scrollState = rememberScrollState()
    ConstraintLayout {
        val (image, details) = createRefs()
        // Splits the screen between the shuttle image and the details sheet
        val guideline = createGuidelineFromTop(0.3f)
        // The image's bottom is linked to the guideline, so fillMaxHeight fills only the top 30%
        // of the screen, not the whole parent.
        ShuttleImage(
            state.imageurl(),
            state.imageDescription(),
            Modifier
                .constrainAs(image) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(guideline)
                }
                .fillMaxWidth()
                .fillMaxHeight()
        )
        // The shadow and the clip share one shape so the shadow follows the rounded top corners.
        // The shadow is applied before the clip so it is drawn outside the clipped area.
        val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        Surface(
            Modifier
                .constrainAs(details) {
                    top.linkTo(guideline)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    // fillToConstraints sizes the sheet to exactly the span from the guideline to
                    // the parent bottom. This gives the Column a bounded height, which the weight
                    // on VehicleDetails needs.
                    height = Dimension.fillToConstraints
                }
                .fillMaxWidth()
                .shadow(4.dp, sheetShape)
                .clip(sheetShape)
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            ) {
                // A null image description gives an empty title instead of hiding the title bar.
                TitleBar(state.imageDescription() ?: "", onCloseButton)
                Spacer(Modifier.height(24.dp))
                // weight(1f) gives the details whatever height is left after the title bar and the
                // 24dp spacer, and verticalScroll scrolls long details inside that space.
                VehicleDetails(
                    state.vehicleDetails(),
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(scrollState)
                        .weight(1f)
                )
            }
        }
    }
}

@Composable
fun CallDriverContent(
    state: CallDriverState,
    snackbarHostState: SnackbarHostState,
    messages: Flow<UiText>,
    onHideCallDriverDialog: () -> (Unit),
    onClick: (CallDriverEvents) -> (Unit)
) {
    when (state) {
        is CallDriverState.Inactive -> {
            Box(
                Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
        is CallDriverState.Active -> {
            val onCloseButton: () -> Unit = { onClick(CallDriverEvents.Close) }
            CallDriverDialog(state, onCloseButton)
            // The dialog is drawn over the sheet while the request is pending. Confirm, dismiss
            // and an outside dismiss all call onHideCallDriverDialog, but only confirm sends
            // CallDriverEvents.Sent. Only the two buttons log an event; an outside dismiss logs
            // nothing.
            if (state.isPending()) {
                AlertDialog(
                    title = stringResource(R.string.call_driver_dialog_title),
                    text = stringResource(R.string.call_driver_dialog_message),
                    confirmButtonText = stringResource(R.string.call_driver_dialog_confirm),
                    dismissButtonText = stringResource(CommonR.string.dialog_dismiss),
                    onDismissRequest = {
                        onHideCallDriverDialog()
                    },
                    onClickConfirmButton = {
                        logEvent(Primary)
                        onHideCallDriverDialog()
                        onClick(CallDriverEvents.Sent)
                    },
                    onClickDismissButton = {
                        logEvent(Dismiss)
                        onHideCallDriverDialog()
                    }
                )
            }
        }
    }

    // The context is read during composition because LocalContext cannot be read from inside the
    // effect's coroutine.
    val context = LocalContext.current
    // The Unit key starts this effect once. It is not restarted if a different messages flow is
    // passed later, and it is cancelled when the composable leaves the composition. showSnackbar
    // suspends until the snackbar is dismissed or its action is pressed, and Indefinite means it
    // never times out on its own.
    LaunchedEffect(Unit) {
        messages.collectEach { message ->
            snackbarHostState.showSnackbar(
                message.asString(context),
                actionLabel = context.getString(CommonR.string.snackbar_action),
                SnackbarDuration.Indefinite
            )
        }
    }
}

@Composable
fun CallDriverFab(
    state: CallDriverState,
    onShowCallDriverDialog: (Boolean) -> Unit
) {
    // Only the Active state can show a button; Inactive renders nothing here.
    when (state) {
        is CallDriverState.Active -> {
            if (state.isVisible()) {
                // isEnabled is checked again inside onClick, and the same value switches the icon
                // tint between white when enabled and the theme's primary color when disabled.
                SurfaceButton(
                    modifier = Modifier.padding(end = 16.dp, bottom = 16.dp),
                    onClick = {
                        if (state.isEnabled()) {
                            // Shown is logged only when a click actually asks for the dialog to
                            // open.
                            logEvent(Shown)
                            onShowCallDriverDialog(true)
                        }
                    },
                    enabled = state.isEnabled()
                ) {
                    Icon(
                        painterResource(IconsR.drawable.ic_call_driver),
                        stringResource(R.string.call_driver_fab_description),
                        tint = if (state.isEnabled()) Color.White else AppTheme2.colors.primary
                    )
                }
            }
        }
    }
}
