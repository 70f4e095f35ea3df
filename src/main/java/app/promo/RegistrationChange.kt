/*
 * Three user events of a one-field entry: focus, submit, and an edit that carries the text.
 */
package app.promo

sealed class RegistrationChange {
    data object FocusChange : RegistrationChange()
    data object SubmitRequest : RegistrationChange()
    data class FieldEdit(val value: String) : RegistrationChange()
}
