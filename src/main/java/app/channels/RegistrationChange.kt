/*
 * Inputs of the channel screen: a submit, or focus moved to a channel type.
 */
package app.channels

sealed interface RegistrationChange {
    data object SubmitRequest : RegistrationChange
    data class FocusChange(val channelType: ChannelState.Ready.ChannelType) : RegistrationChange
}
