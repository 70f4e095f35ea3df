/*
 * Events the message center screen sends: loading a message list, adding or removing an id from
 * the selection, marking items read, and the clear, refresh, show and dismiss actions.
 */
package app.messagecenter

import marketing.StreamMarketingMessagesAction.Message

sealed class MessageCenterEvent {
    data class LoadEvent(val messages: List<Message>) : MessageCenterEvent()
    data class AddEvent(val id: String) : MessageCenterEvent()
    data class MarkReadEvent(val items: List<MessageItem> = emptyList()) : MessageCenterEvent()
    data class RemoveEvent(val id: String) : MessageCenterEvent()
    data object ClearEvent : MessageCenterEvent()
    data object RefreshEvent : MessageCenterEvent()
    data object ShowEvent : MessageCenterEvent()
    data object DismissEvent : MessageCenterEvent()
}
