/*
 * Small types for the missing e-mail flow: registration changes, a trimmed e-mail check, a state
 * copy helper and a snackbar shortcut.
 */
package app.missingemail

import android.util.Patterns
import base.BaseFragment
import text.UiText

internal data class DiscountItem(val text: UiText)

internal data object DismissEvent

internal sealed class RegistrationChange {
    data class SubmitRequest(val email: String) : RegistrationChange()
    data object FocusChange : RegistrationChange()
    data object FieldEdit : RegistrationChange()
}

internal class EmailValidator {
    /**
     * Leading and trailing whitespace is ignored, and an empty string does not match the Android
     * e-mail pattern.
     */
    fun validate(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}

internal fun MissingEmailState.ReadyState.withEmail(email: String) = copy(email = email)

internal fun BaseFragment<*>.showSnackbar(message: UiText) = showMessage(message)
