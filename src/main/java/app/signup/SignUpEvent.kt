package app.signup

/**
 * Sealed hierarchy, so a `when` over these events is exhaustive. Text and toggle events are
 * grouped so a handler can treat each group together.
 */
sealed interface SignUpEvent {
    //<editor-fold desc="Text changed events">
    sealed interface TextChanged : SignUpEvent {

        data class OnFirstNameChanged(val value: String) : TextChanged
        data class OnLastNameChanged(val value: String) : TextChanged
        data class OnEmailChanged(val value: String) : TextChanged
    }

    sealed interface ToggleChanged : SignUpEvent {

        data class OnTOSToggled(val value: Boolean) : ToggleChanged

        data class OnNewsletterToggled(val value: Boolean) : ToggleChanged

        data class OnMinAgeToggled(val value: Boolean) : ToggleChanged

        data class OnReceiptsToggled(val value: Boolean) : ToggleChanged
    }

    data object OnSignUpClicked : SignUpEvent

    data class OnLinkClicked(val url: String) : SignUpEvent
}
