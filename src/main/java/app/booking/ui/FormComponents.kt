/*
 * Renders the booking form for a BookingState: nothing when empty, a loading panel while loading,
 * and the origin, destination, passenger, time, ride options and continue rows when ready. Each
 * tap or value change becomes a RideEvent sent through the single onClickEvent callback, so this
 * code holds no booking data itself. Almost every row is drawn by LabeledSection: the tappable
 * rows reach it through LabeledButton, and the option editors call it directly with their own
 * input control. Option changes go to analytics before they are forwarded, and free-text options
 * are debounced so that only settled text is reported.
 */
package app.booking.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.announcement.BookingState
import app.booking.contentPurpose
import app.booking.toIcon
import app.theme.AppTheme2
import app.ui.ExposedDropdownMenu
import app.ui.FilledTextButton
import app.ui.PaymentComposables
import app.theme.AppTheme
import app.ui.StringResources
import strings.StringRes
import app.ui.textFieldContent as TextField
import text.UiText
import app.ui.OptionList
import app.ui.toOptionList
import options.Option as RideFlowParameter
import text.resolve
import app.booking.ui.RideEvent
import tracking.trackEvent
import app.tracking.events.EventParameter
import app.tracking.events.OptionKeyParameter
import app.tracking.events.OptionValueParameter
import app.tracking.events.TrackingEvent
import app.ui.Action
import app.ui.TicketActions
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop

/**
 * Shows a numeric option as a 96 dp dropdown that offers exactly 0 and 1, each shown as its
 * string. Picking "1" calls onValueChanged(1).
 */
@Composable
private fun IntegerField(
    name: String,
    value: Int,
    icon: Int,
    onValueChanged: (Int) -> Unit
) {
    LabeledSection(name, icon) {
        ExposedDropdownMenu(
            selected = value.toString(),
            options = listOf(0, 1).toOptionList(),
            labelFor = { it.toString() },
            onSelected = onValueChanged,
            modifier = Modifier.width(96.dp)
        )
    }
}

/**
 * Shows a boolean option as a labeled row with a check control placed after the label, passing
 * checked and its change callback straight through.
 */
@Composable
private fun CheckboxField(
    name: String,
    checked: Boolean,
    icon: Int,
    onValueChanged: (Boolean) -> Unit
) {
    LabeledSection(
        text = name,
        icon = icon) {
        PaymentComposables.Content(checked = checked, onCheckedChange = onValueChanged)
    }
}

/**
 * Draws one editor per option, stacked in a column, chosen by the option's subtype. Every editor
 * reports through a shared wrapper that tracks the change before calling onValueChanged with the
 * option and its new value.
 */
@Composable
private fun OptionsList(
    options: OptionList,
    onValueChanged: (RideFlowParameter, Any) -> Unit
) {
    Column {
        options.forEach { option ->
            // Reports the change to analytics before forwarding it
            val onOptionValueChanged = remember(option) {
                { newValue: Any ->
                    trackEvent(
                        TrackingEvent.RideOptionChanged,
                        listOf<EventParameter>(OptionKeyParameter(option.key), OptionValueParameter(newValue))
                    )
                    // Forwarding comes after tracking, so the analytics event is sent even if the
                    // caller rejects the value.
                    onValueChanged(option, newValue)
                }
            }
            // A missing value becomes a neutral default: "" for text, 0 for numeric and false for
            // a checkbox. Each branch passes the same wrapper, which accepts Any, so every
            // editor's typed value arrives as Any.
            when (option) {
                is RideFlowParameter.Text -> {
                    TextEntry(
                        name = option.label,
                        value = option.value ?: "",
                        icon = option.contentPurpose.toIcon(),
                        onValueChanged = onOptionValueChanged
                    )
                }

                is RideFlowParameter.Numeric -> {
                    IntegerField(
                        name = option.label,
                        value = option.value ?: 0,
                        icon = option.contentPurpose.toIcon(),
                        onValueChanged = onOptionValueChanged
                    )
                }

                is RideFlowParameter.Checkbox -> {
                    CheckboxField(
                        name = option.label,
                        checked = option.value ?: false,
                        icon = option.contentPurpose.toIcon(),
                        onValueChanged = onOptionValueChanged
                    )
                }
            }
        }
    }
}

@Composable
private fun CenteredColumnWithDivider(
    modifier: Modifier = Modifier
) {
    // The column is at least 200 dp tall and centers its content both ways, so the loading text
    // stays visible even with nothing else on screen.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
            .background(AppTheme.colors.surface)
            .fillMaxWidth()
            .heightIn(min = 200.dp)
            .padding(horizontal = 16.dp, vertical = 32.dp)
    ) {
        Text(
            text = StringResources.get(StringRes.Loading),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body1
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The divider spans the full width under the text and is drawn in the divider color from
        // AppTheme2, not AppTheme.
        Divider(modifier = Modifier.fillMaxWidth(), color = AppTheme2.colors.divider)
    }
}

@Composable
fun TitleSection(
    viewState: BookingState,
    onClickEvent: (RideEvent) -> Unit
) {
    // Empty draws nothing here.
    when (viewState) {
        is BookingState.Loading -> {
            // Loading shows the loading text with a minimum height of 200 dp.
            CenteredColumnWithDivider()
        }

        is BookingState.Ready -> {
            // Only the Ready state carries the labels and options that the form needs, so it is
            // the only branch that builds the form.
            FirstContactContent(viewState, onClickEvent)
        }

        is BookingState.Empty -> {
        }
    }
}

/**
 * Lays out the ready form top to bottom on the surface color. Each tap is turned into its own
 * RideEvent, so the caller tells rows apart by event type, not by callback.
 */
@Composable
private fun FirstContactContent(
    viewState: BookingState.Ready,
    onClickEvent: (RideEvent) -> Unit
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .background(AppTheme.colors.surface)
            .fillMaxWidth()
            .padding(top = 16.dp)
    ) {
        val originLabel = viewState.origin
        val destinationLabel = viewState.destination
        val onOriginClick = { onClickEvent(RideEvent.Origin) }
        val onDestinationClick = { onClickEvent(RideEvent.Destination) }

        OriginDestinationFields(
            originText = originLabel,
            destinationText = destinationLabel,
            onOriginClick = onOriginClick,
            onDestinationClick = onDestinationClick
        )

        val whoLabel = viewState.passenger
        val onWhoClick = { onClickEvent(RideEvent.Passenger) }

        LabelButton(text = whoLabel, onClick = onWhoClick)

        val departureLabel = viewState.time
        // showGroup only decides whether the time row uses the highlighted icon. The row stays
        // tappable either way.
        val departureEnabled = viewState.showGroup
        val onDepartureClick = { onClickEvent(RideEvent.Time) }

        ToggleLabelButton(
            text = departureLabel,
            isHighlighted = departureEnabled,
            onClick = onDepartureClick
        )

        // The options are converted to an OptionList on every recomposition, and each change is
        // wrapped as RideEvent.RideOptionChanged with the option and its value.
        OptionsList(
            options = viewState.rideOptions.toOptionList(),
            onValueChanged = { option, value ->
                onClickEvent(RideEvent.RideOptionChanged(option, value))
            }
        )

        Spacer(modifier = Modifier.height(16.dp))

        IconActionButton(
            onClick = { onClickEvent(RideEvent.Continue) }
        )
    }
}

/**
 * Stacks the origin and destination rows and lays one chevron over them, so both rows share a
 * single trailing marker.
 */
@Composable
private fun OriginDestinationFields(
    originText: UiText,
    destinationText: UiText,
    onOriginClick: () -> Unit,
    onDestinationClick: () -> Unit
) {
    Box(contentAlignment = Alignment.TopStart) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            IconText(text = originText, onClick = onOriginClick)

            PrimaryTextButton(text = destinationText, onClick = onDestinationClick)
        }

        // Aligned to CenterEnd inside the Box, the chevron sits halfway down the combined height
        // of both rows. It does not line up with either row.
        ChevronIcon(modifier = Modifier.align(Alignment.CenterEnd))
    }
}

@Composable
private fun PrimaryTextButton(text: UiText, onClick: () -> Unit) {
    LabeledButton(
        label = text.resolve(),
        icon = Action.destination,
        onClick = onClick
    )
}

/**
 * The chevron has no content description, so accessibility services skip it.
 */
@Composable
private fun ChevronIcon(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(Action.chevron),
        contentDescription = null,
        modifier = modifier.padding(horizontal = 16.dp)
    )
}

@Composable
private fun LabelButton(text: UiText, onClick: () -> Unit) {
    LabeledButton(
        label = text.resolve(),
        icon = Action.passenger,
        onClick = onClick
    )
}

@Composable
private fun IconText(text: UiText, onClick: () -> Unit) {
    LabeledButton(
        label = text.resolve(),
        icon = Action.origin,
        onClick = onClick
    )
}

/**
 * The icon changes with isHighlighted: TicketActions.timeSelected when true, Action.time when
 * false. The label and tap behavior stay the same.
 */
@Composable
private fun ToggleLabelButton(
    text: UiText,
    isHighlighted: Boolean,
    onClick: () -> Unit
) {
    LabeledButton(
        label = text.resolve(),
        icon = if (isHighlighted) TicketActions.timeSelected else Action.time,
        onClick = onClick
    )
}

/**
 * A fixed 56 dp row with an icon and a label and no trailing content. It responds to taps only
 * when onClick is given; with a null onClick, clickable is disabled and the row does nothing.
 */
@Composable
private fun LabeledButton(
    label: String?,
    icon: Int,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    val isButton = onClick != null
    // Height and clickable are applied before LabeledSection adds its 16 dp horizontal padding, so
    // the padding is inside the tappable area.
    val buttonModifier = modifier
        .height(56.dp)
        .clickable(isButton) { onClick?.invoke() }

    LabeledSection(
        text = label,
        icon = icon,
        modifier = buttonModifier,
        content = {}
    )
}


/**
 * Lays out an icon, a 32 dp gap, an optional label, then the caller's content, all vertically
 * centered. With a label, the label takes the leftover width and pushes the content to the
 * trailing edge. With a null text, the content gets that space, which lets TextEntry's field fill
 * the row.
 */
@Composable
private fun LabeledSection(
    text: String?,
    icon: Int,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
        modifier = modifier.padding(horizontal = 16.dp)
    ) {
        // The icon is tinted with the onSurface color and has no content description, so only the
        // label is announced.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = AppTheme2.colors.onSurface,
        )

        Spacer(modifier = Modifier.width(32.dp))

        if (text != null) {
            Text(
                text = text,
                style = AppTheme.typography.body1,
                modifier = Modifier.weight(1f).padding(end = 8.dp)
            )
        }

        // Render the provided content for the entry or button
        content()
    }
}

/**
 * Centers a filled Continue button across the full width. The button's own align(Center) overrides
 * the Box's TopStart default.
 */
@Composable
private fun IconActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier.fillMaxWidth().padding(bottom = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        FilledTextButton(
            text = StringResources.get(StringRes.Continue),
            onClick = onClick,
            modifier = Modifier.align(Alignment.Center),
        )
    }
}

/**
 * Edits a text option through local state, so each keystroke updates the field at once without
 * waiting for the caller.
 */
@Composable
private fun TextEntry(
    name: String,
    value: String,
    icon: Int,
    onValueChanged: (String) -> Unit
) {
    // The state is seeded from value only on first composition. Later changes to value are not
    // copied into the field.
    var internalValue by remember { mutableStateOf(value) }

    LabeledSection(
        text = null,
        icon = icon
    ) {
        // Typing only updates internalValue; the debounced collector below is the only path that
        // reports text to the caller.
        TextField(
            value = internalValue,
            label = UiText.of(name),
            modifier = Modifier.fillMaxWidth(),
            onValueChange = { internalValue = it },
        )
    }

    // Use a LaunchedEffect to debounce input
    LaunchedEffect(Unit) {
        // snapshotFlow emits the current text at once; that starting value is skipped, so
        // onValueChanged fires only after typing. Each keystroke within 200
        // ms of the last restarts the wait, so only the settled text is reported.
        snapshotFlow { internalValue }
            .drop(1)
            .debounce(200) // Delay for 200ms
            .collect { onValueChanged(it) }
    }
}
