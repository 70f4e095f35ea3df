/*
 * Models the inbox as a flow of states: loading, loaded but empty, or loaded with messages.
 */
package marketing

import kotlinx.coroutines.flow.Flow

/**
 * Streams the user's marketing inbox.
 */
interface StreamMarketingMessagesAction {

    fun messages(): Flow<InboxState>

    sealed interface InboxState {
        data object Loading : InboxState

        sealed interface Loaded : InboxState {
            data object Empty : Loaded

            data class Items(val items: List<Message>) : Loaded
        }
    }

    /**
     * title, body and sentAt have defaults, so only id and isRead must be given.
     */
    data class Message(
        val id: String,
        val isRead: Boolean,
        val title: String = "",
        val body: String = "",
        val sentAt: Long = 0,
    )
}
