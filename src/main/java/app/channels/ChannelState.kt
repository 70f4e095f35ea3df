/*
 * Models the screen as either Init, with no channel list, or Ready, which holds the channel rows.
 * Both carry a loading flag that the UI reads to show progress and to ignore row taps.
 */
package app.channels

import text.UiText
import notification.Action

sealed class ChannelState {
    abstract fun isLoading(): Boolean

    data class Init(
        private val loading: Boolean,
    ) : ChannelState() {
        override fun isLoading(): Boolean = loading
    }

    data class Ready(
        val channelTypes: List<ChannelType>,
        private val loading: Boolean,
    ) : ChannelState() {
        override fun isLoading(): Boolean = loading

        /**
         * One row: which channel it is, its label, and whether it is currently selected.
         */
        data class ChannelType(
            val type: Action,
            val title: UiText,
            val isChecked: Boolean,
        )
    }
}
