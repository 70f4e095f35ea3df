/*
 * Inputs of the phone number page: a typed value, a focus change, a submit.
 */
package app.pages

sealed interface RegistrationChange {
    data class FieldEdit(val value: String) : RegistrationChange
    data object FocusChange : RegistrationChange
    data object SubmitRequest : RegistrationChange
}
