/*
 * Keeps the Int ids of the email, SMS and unsupported labels and the screen title.
 */
package channelres

import strings.R

object ChannelStrings {
    val emailLabel: Int = R.string.email_label
    val screenTitle: Int = R.string.screen_title
    val smsLabel: Int = R.string.sms_label
    val unsupportedLabel: Int = R.string.unsupported_label
}
