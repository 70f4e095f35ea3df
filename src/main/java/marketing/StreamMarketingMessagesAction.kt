package marketing

/**
 * Streams the user's marketing inbox.
 */
interface StreamMarketingMessagesAction {

    sealed interface InboxState {
        data object Loading : InboxState

        sealed interface Loaded : InboxState {
            data object Empty : Loaded

            data class Items(val items: List<Message>) : Loaded
        }
    }

    data class Message(val id: String, val isRead: Boolean)
}
