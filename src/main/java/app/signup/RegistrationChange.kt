/*
 * The changes the sign-up form sends to its view model. FieldChange carries a boolean toggle
 * value, FieldEdit a typed string, FocusChange no payload and SubmitRequest a string. Each variant
 * is a data type, so equal payloads compare equal.
 */
package app.signup

sealed interface RegistrationChange {

    sealed interface FieldChange : RegistrationChange {
        val value: Boolean

        data class TermsChange(override val value: Boolean) : FieldChange
        data class EmailChange(override val value: Boolean) : FieldChange
        data class PasswordChange(override val value: Boolean) : FieldChange
        data class SubmitChange(override val value: Boolean) : FieldChange
    }

    sealed interface FieldEdit : RegistrationChange {
        val value: String

        data class EmailEdit(override val value: String) : FieldEdit
        data class NameEdit(override val value: String) : FieldEdit
        data class PasswordEdit(override val value: String) : FieldEdit
    }

    data object FocusChange : RegistrationChange

    data class SubmitRequest(val value: String) : RegistrationChange
}
