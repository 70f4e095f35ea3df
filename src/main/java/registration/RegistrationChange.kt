package registration

/**
 * The actions of the privacy settings' switches: each setting request goes to the backend once, and
 * a submit request hands a signal to the screen.
 */
sealed class RegistrationChange {

    /** Sets the user's tracking consent, at the user's [version]; its outcome is matched by reference. */
    class FieldChange(val version: Int, val on: Boolean) : RegistrationChange() {
        override fun toString() = "FieldChange(version=$version, on=$on)"
    }

    /** Sets the newsletter for the e-mail address [fieldName], at the user's [version]. */
    data class FocusChange(val version: Int, val fieldName: String, val enabled: Boolean) : RegistrationChange()

    /** Sets the e-mail receipts for the e-mail address [text], at the user's [version]. */
    data class FieldEdit(val version: Int, val text: String, val on: Boolean) : RegistrationChange()

    /** Hands [origin] to the screen's signaler. */
    data class SubmitRequest(val origin: MessageCenterListener) : RegistrationChange() {
        val request: MessageCenterListener get() = origin
    }
}
