/*
 * Lets notification code refer to channel kinds, such as push, by its own name.
 */
package app.notifications.model

typealias NotificationType = channel.ChannelType
