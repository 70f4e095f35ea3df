package registration

/** The tracking switch: nothing known yet, or the user's [version] and the switch ([form] null when not offered). */
sealed class RegistrationState {

    class Idle : RegistrationState() {
        override fun equals(other: Any?) = other is Idle

        override fun hashCode() = 0

        override fun toString() = "Idle"
    }

    data class Active(val version: Int, val form: FormState?) : RegistrationState()
}

/** A switch's value, and the request still waiting for the backend's answer. */
data class FormState(val on: Boolean, val pending: Pending? = null) {
    data class Pending(val on: Boolean, val action: RegistrationChange.FieldChange)
}
