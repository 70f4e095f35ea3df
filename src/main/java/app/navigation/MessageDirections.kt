/*
 * Names the message screens a fragment can navigate to, with their arguments.
 */
package app.navigation

sealed class MessageDirections {
    data class MessageDetail(val messageId: String) : MessageDirections()
}
