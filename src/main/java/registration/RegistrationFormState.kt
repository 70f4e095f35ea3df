package registration

/**
 * The receipts switch: nothing known yet, or the user's [Loaded.version], e-mail address
 * ([Loaded.text]) and the switch ([Loaded.submission] null when receipts are not offered).
 */
sealed class RegistrationFormState {

    data object Idle : RegistrationFormState()

    data class Loaded(val version: Int, val text: String?, val submission: Submission?) : RegistrationFormState()
}

/** The receipts switch's value, and the edit still waiting for the backend's answer. */
data class Submission(val on: Boolean, val pending: PendingEdit? = null) {
    data class PendingEdit(val on: Boolean, val edit: RegistrationChange.FieldEdit)
}
