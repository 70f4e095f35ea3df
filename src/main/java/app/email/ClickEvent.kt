/*
 * User actions on the e-mail form: text edits and three button clicks.
 */
package app.email

sealed interface ClickEvent {
    data class EmailTextChanged(val text: String) : ClickEvent
    data object SubmitClick : ClickEvent
    data object CancelClick : ClickEvent
    data object SaveClick : ClickEvent
}
