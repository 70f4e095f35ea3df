/*
 * Models a channel screen's state: an initial state with only a loading flag, and a ready state
 * listing channel types with their check state.
 */
package app.channels

import text.UiText
import channel.Action

sealed interface ChannelState {
    val loading: Boolean

    data class Init(
        override val loading: Boolean,
    ) : ChannelState

    data class Ready(
        val channelTypes: List<ChannelType>,
        override val loading: Boolean,
    ) : ChannelState {
        /**
         * One selectable entry, pairing an action with its display title and whether it is
         * checked.
         */
        data class ChannelType(
            val type: Action,
            val title: UiText,
            val isChecked: Boolean,
        )
    }
}
