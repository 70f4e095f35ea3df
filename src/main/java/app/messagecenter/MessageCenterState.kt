/*
 * Message center model states, each carrying the user's Answer. Only ContentState holds messages
 * and the seen and hidden id sets; the other states report empty defaults for those. PendingState
 * adds whether it is hidden and an optional error text.
 */
package app.messagecenter

import marketing.StreamMarketingMessagesAction.Message
import text.UiText

enum class Answer { UNKNOWN, YES, NO }

sealed class MessageCenterState {
    abstract val answer: Answer
    open val messages: List<Message> get() = emptyList()
    open val seenIds: Set<String> get() = emptySet()
    open val hiddenIds: Set<String> get() = emptySet()

    data class EmptyState(override val answer: Answer) : MessageCenterState()

    data class PendingState(override val answer: Answer, val hidden: Boolean, val error: UiText?) : MessageCenterState()

    data class ContentState(
        override val messages: List<Message>,
        override val seenIds: Set<String>,
        override val hiddenIds: Set<String>,
        override val answer: Answer,
    ) : MessageCenterState()
}
