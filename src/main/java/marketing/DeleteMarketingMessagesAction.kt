/*
 * Removes the given inbox messages, taken from the marketing message stream.
 */
package marketing

interface DeleteMarketingMessagesAction {
    suspend fun execute(messages: List<StreamMarketingMessagesAction.Message>)
}
