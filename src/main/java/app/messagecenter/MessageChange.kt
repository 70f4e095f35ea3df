/*
 * Changes applied to the message center state, a one-time slide effect, and accessors that read a
 * Message's id and send time.
 */
package app.messagecenter

import marketing.StreamMarketingMessagesAction.Message

sealed class MessageChange {
    data object ResetChange : MessageChange()
    data class VisibilityChange(val visible: Boolean) : MessageChange() {
        /**
         * Takes any value, and only a Boolean true makes it visible; null or any other value gives
         * false.
         */
        constructor(visible: Any?) : this(visible == true)
    }
    data class LoadedChange(val messages: List<Message>) : MessageChange()
    data class AddChange(val id: String) : MessageChange()
    data object MarkReadChange : MessageChange()
    data class RemoveChange(val id: String) : MessageChange()
    data object ClearChange : MessageChange()
    /**
     * HideSlideChange is nested in ShowSlideChange but extends MessageChange directly.
     */
    data object ShowSlideChange : MessageChange() {
        data object HideSlideChange : MessageChange()
    }
}

sealed class SlideEffects {
    data object ShowSlideEffect : SlideEffects()
}

internal fun Message.getId(): String = id

/**
 * Both time accessors return sentAt unchanged.
 */
internal fun Message.getTime(): Long = sentAt

internal fun Message.createUnixTimeStamp(): Long = sentAt
