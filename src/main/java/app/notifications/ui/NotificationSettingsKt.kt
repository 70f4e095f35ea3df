/*
 * Renders a notification-channel settings screen from a two-variant state: one variant draws a
 * checkbox list of channels with an optional banner, and the other draws nothing but makes each
 * dismissed error snackbar send a submit request. User taps never change local state. Each
 * checkbox or banner tap is reported upward as a RegistrationChange, and the screen redraws from
 * the next state. Errors arrive on a flow and are shown one at a time, because each snackbar
 * suspends until it is dismissed.
 */
package app.notifications.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow
import channel.ChannelType
import app.ui.CheckboxRow
import icons.ColorRes
import flows.collectEach
import marketing.GetBookingsForPageAction
import marketing.SettingAlert
import strings.StringRes
import text.UiText
import text.resolveText
import app.theme.appColors
import theme.bodySmall

/**
 * Lays out only the AppComponent variant and runs the error-snackbar loop; the onClick callback is
 * shared by that loop and the channel list.
 */
@Composable
fun SettingsContent(
    state: GetBookingsForPageAction,
    snackbarHostState: SnackbarHostState,
    onClick: (RegistrationChange) -> Unit,
    errors: Flow<UiText>,
) {
    // rememberUpdatedState keeps this lambda pointing at the newest state and onClick, so the
    // effect below, started once, acts on the state at the moment a snackbar closes. For example,
    // if state became RegistrationChange while a snackbar was open, closing it sends
    // SubmitRequest.
    val currentOnClick by rememberUpdatedState {
        when (state) {
            is GetBookingsForPageAction.RegistrationChange -> onClick(RegistrationChange.SubmitRequest)
            is GetBookingsForPageAction.AppComponent -> Unit
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        when (state) {
            is GetBookingsForPageAction.RegistrationChange -> Unit
            is GetBookingsForPageAction.AppComponent -> {
                ChannelList(
                    state = state,
                    onClick = onClick,
                )
            }
        }
    }

    val context = LocalContext.current
    // Keyed on Unit, the effect starts once and is not restarted on recomposition; it is cancelled
    // when SettingsContent leaves composition.
    LaunchedEffect(Unit) {
        // Each error is shown in a snackbar; once it is gone, the current click action runs.
        errors.collectEach { errorText ->
            val message = errorText.asString(context)
            val dismissLabel = context.getString(StringRes.snackbarAction)
            // With Indefinite duration, showSnackbar suspends until the user dismisses it or taps
            // the action, so the next error is not collected before then.
            snackbarHostState.showSnackbar(
                message = message,
                actionLabel = dismissLabel,
                duration = SnackbarDuration.Indefinite,
            )
            // The snackbar result is ignored, so dismissing and tapping the action lead to the
            // same call.
            currentOnClick()
        }
    }
}

/**
 * Draws one checkbox row per channel, in list order, with an optional banner below them.
 */
@Composable
private fun ChannelList(
    state: GetBookingsForPageAction.AppComponent,
    onClick: (RegistrationChange) -> Unit,
) {
    // Follows the checked state of the push channel, if the list has one.
    var pushEnabled = rememberSaveable { false }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(16.dp))

        // When several channels are PUSH, the last one decides pushEnabled; with none it stays
        // false. Example: [EMAIL on, PUSH off] gives false, so no banner shows even when
        // showBanner is true.
        state.channels.forEach { channel ->
            if (channel.type == ChannelType.PUSH) {
                pushEnabled = channel.isEnabled
            }
            // The checked value always comes from channel.isEnabled and the new value passed to
            // onCheckedChange is ignored, so a tap only sends FocusChange(channel). The box
            // changes once a state with the updated channel arrives, and taps while isLoading are
            // dropped.
            CheckboxRow(
                text = resolveText(channel.title),
                checked = channel.isEnabled,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 16.dp),
                onCheckedChange = { _ ->
                    if (!state.isLoading) onClick(RegistrationChange.FocusChange(channel))
                },
            )
        }

        // Both flags must be true; a banner tap sends FieldEdit, which is also dropped while
        // loading.
        if (state.showBanner && pushEnabled) {
            Spacer(modifier = Modifier.height(16.dp))
            ErrorBanner(
                painter = painterResource(ColorRes.bannerIcon),
                imageColorFilter = ColorFilter.tint(Color.Black),
                color = appColors().textColor,
                style = bodySmall,
                onClick = {
                    if (!state.isLoading) onClick(RegistrationChange.FieldEdit)
                }
            )
        }
    }
}

@Composable
private fun ErrorBanner(
    painter: Painter,
    imageColorFilter: ColorFilter,
    color: Color,
    style: TextStyle,
    onClick: () -> Unit,
) {
    val beforeText = stringResource(SettingAlert.bannerPrefix)
    val clickText = stringResource(SettingAlert.bannerAction)
    val clickColor = appColors().linkColor

    // Builds "prefix action." as one string: a space after the prefix, only the action part styled
    // with the link color, then a closing period.
    val bodyText = buildAnnotatedString {
        append("$beforeText ")
        withStyle(SpanStyle(color = clickColor)) {
            append(clickText)
        }
        append(".")
    }

    // The clickable covers the whole row, not just the tinted words, and comes before padding so
    // the padded area also reacts to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null, so accessibility services skip the icon and read only the
        // text.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            colorFilter = imageColorFilter,
        )
        Spacer(modifier = Modifier.width(16.dp))
        // fillMaxWidth(0.8f) takes 80% of the width left after the 16dp icon and the 16dp spacer.
        Text(
            text = bodyText,
            modifier = Modifier
                .fillMaxWidth(fraction = 0.8f),
            color = color,
            style = style
        )
    }
}
