/*
 * Six events: submit, focus, a replaced captcha carrying its Ticket, a captcha refresh, and two
 * separate text events, FieldChange and FieldEdit, each carrying the value.
 */
package app.refresh

import app.tickets.Ticket

/** What the user does on the vouchers sheet. */
sealed interface RegistrationChange {
    data object SubmitRequest : RegistrationChange
    data object FocusChange : RegistrationChange
    data class CaptchaChanged(val captcha: Ticket) : RegistrationChange
    data object RefreshCaptcha : RegistrationChange
    data class FieldChange(val value: String) : RegistrationChange
    data class FieldEdit(val value: String) : RegistrationChange
}
