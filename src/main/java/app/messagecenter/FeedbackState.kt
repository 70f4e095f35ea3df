/*
 * Message center view states and the row items built from them. ContentViewState derives its rows
 * on every read from the alerts, taking visibility and selection from the hidden and seen id sets.
 * The other states keep the base defaults: no message, no items and no selection mode. MessageItem
 * turns a row into the events its gestures send.
 */
package app.messagecenter

import marketing.StreamMarketingMessagesAction.Message
import text.UiText

sealed class FeedbackState {
    open val message: UiText? get() = null
    open val items: List<MessageItem> get() = emptyList()
    open val isSelectionMode: Boolean get() = false

    data object HiddenViewState : FeedbackState()

    data class LoadingViewState(val refreshable: Boolean, override val message: UiText?) : FeedbackState() {
        val checked: Boolean get() = refreshable
    }

    data class ContentViewState(
        val alerts: List<AlertAdapter>,
        val seenIds: Set<String>,
        val hiddenIds: Set<String> = emptySet(),
    ) : FeedbackState() {
        /**
         * Selection mode is on while at least one id is in seenIds; emptying the set turns it off.
         */
        override val isSelectionMode: Boolean get() = seenIds.isNotEmpty()

        override val items: List<MessageItem>
            get() = alerts.map {
                // Example: an alert whose id is in both hiddenIds and seenIds gives isVisible
                // false, isSelected true and isSelectionMode true.
                MessageItem(it.message, isRead = it.message.isRead, isVisible = it.message.id !in hiddenIds, isSelected = it.message.id in seenIds, isSelectionMode = isSelectionMode)
            }
    }
}

data class AlertAdapter(val message: Message, val isUnread: Boolean)

data class MessageItem(
    val message: Message,
    val isRead: Boolean,
    val isVisible: Boolean,
    val isSelected: Boolean = false,
    val isSelectionMode: Boolean = false,
) {
    val id: String get() = message.id
    val title: String get() = message.title
    val body: String get() = message.body
    val longClickEvent: MessageCenterEvent get() = MessageCenterEvent.AddEvent(id)
    /**
     * A tap toggles the row: a selected row sends RemoveEvent and an unselected one sends
     * AddEvent.
     */
    val selectionClickEvent: MessageCenterEvent get() = if (isSelected) MessageCenterEvent.RemoveEvent(id) else MessageCenterEvent.AddEvent(id)
    val dismissEvent: MessageCenterEvent get() = MessageCenterEvent.LoadEvent(listOf(message))
}
