/*
 * Builds the Ready-state rows from two lists of channel types: those offered and those already
 * chosen. Each offered type becomes a row with a resource label, checked when it also appears in
 * the chosen list.
 */
package app.channels

import text.UiText
import channelres.ChannelStrings
import notification.Action

fun buildChannelSelections(
    availableChannelTypes: List<Action>,
    selectedChannelTypes: List<Action>,
): List<ChannelState.Ready.ChannelType> {
    // Order and duplicates follow availableChannelTypes. Selected types that are not available
    // produce no row; for example, available [SMS, EMAIL] with selected [EMAIL] gives SMS
    // unchecked, then EMAIL checked.
    return availableChannelTypes.map { type ->
        type.toChannelItem(selectedChannelTypes.contains(type))
    }
}

private fun toChannelLabel(type: Action): UiText {
    return when (type) {
        Action.SMS -> UiText.fromResource(ChannelStrings.smsLabel)
        Action.EMAIL -> UiText.fromResource(ChannelStrings.emailLabel)
        Action.UNSUPPORTED -> UiText.fromResource(ChannelStrings.unsupportedLabel)
    }
}

fun Action.toChannelItem(checked: Boolean): ChannelState.Ready.ChannelType {
    return ChannelState.Ready.ChannelType(
        type = this,
        title = toChannelLabel(this),
        isChecked = checked
    )
}
