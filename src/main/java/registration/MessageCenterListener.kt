package registration

import text.UiText

/** A signal for the privacy settings screen: a message to show, or nothing to show. */
sealed interface MessageCenterListener {
    val message: UiText?

    /** The receipts can't be turned on without an e-mail address. */
    data class Default(override val message: UiText) : MessageCenterListener

    /** The newsletter can't be turned on without an e-mail address. */
    data class Loaded(override val message: UiText) : MessageCenterListener

    /** The backend refused the receipts setting. */
    data class Text(override val message: UiText) : MessageCenterListener

    /** The backend refused the newsletter setting. */
    data class ShowMessage(override val message: UiText) : MessageCenterListener
}

/** The signals of the tracking switch. */
sealed class FlowAction : MessageCenterListener {

    /** The backend refused the tracking setting. */
    data class Message(override val message: UiText) : FlowAction()

    /** Nothing to show. */
    data object Silent : FlowAction() {
        override val message: UiText? get() = null
    }
}
