/*
 * Derives the form's texts: the remove label when blank is allowed, otherwise the submit label,
 * and an invalid-address error only for Ready text that is neither blank nor a pattern match once
 * trimmed.
 */
package app.email

import android.util.Patterns
import app.account.R
import text.UiText

internal fun actionText(allowBlank: Boolean): UiText =
    UiText.fromResource(if (allowBlank) R.string.edit_email_remove_btn else R.string.edit_email_submit_btn)

val EmailState.error: UiText?
    get() = (this as? EmailState.Ready)
        ?.takeIf { !it.email.isValidEmail() }
        ?.let { UiText.fromResource(R.string.edit_email_invalid_error) }

internal fun String.isValidEmail(): Boolean = isBlank() || Patterns.EMAIL_ADDRESS.matcher(trim()).matches()
