/*
 * Lists the two channel kinds: push and the message center.
 */
package channel

enum class ChannelType {
    PUSH,
    MESSAGE_CENTER,
}
