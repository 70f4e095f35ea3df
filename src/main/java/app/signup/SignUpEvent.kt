/*
 * Defines the closed set of actions the signup form reports upward: text edits per field, checkbox
 * toggles carrying the new value, the sign-up click, and a link click carrying its url.
 */
package app.signup

sealed interface SignUpEvent {
    //<editor-fold desc="Text changed events">
    sealed interface TextChanged : SignUpEvent {

        data class FirstNameChanged(val firstName: String) : TextChanged
        data class LastNameChanged(val lastName: String) : TextChanged
        data class EmailChanged(val email: String) : TextChanged
    }

    sealed interface ToggleChanged : SignUpEvent {

        data class TosToggled(val confirmed: Boolean) : ToggleChanged

        data class NewsletterToggled(val activated: Boolean) : ToggleChanged

        data class MinAgeToggled(val confirmed: Boolean) : ToggleChanged

        data class ReceiptsToggled(val activated: Boolean) : ToggleChanged
    }

    /**
     * A data object, so every click is the same instance; it carries no form values, so a handler
     * must read them from its own state.
     */
    data object OnSignUpClicked : SignUpEvent

    data class LinkClicked(val url: String) : SignUpEvent
}
