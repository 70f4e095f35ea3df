/*
 * Describes what the sign-up screen renders: Loading, or Ready with the lists of fields, toggles
 * and links that the mapper builds.
 */
package app.signup

import text.UiText

sealed interface SignUpViewState {

    data object Loading : SignUpViewState

    data class Ready(
        val isProgressVisible: Boolean,
        val isContinueEnabled: Boolean,
        val texts: List<Text>,
        val toggles: List<Toggle>,
        val links: List<Link>,
    ) : SignUpViewState {

        /**
         * Callbacks return the event instead of dispatching it; a null error means the field shows
         * no error.
         */
        data class Text(
            val label: UiText,
            val value: String,
            val onValueChange: (String) -> SignUpEvent.TextChanged,
            val error: UiText? = null,
        )

        data class Toggle(
            val title: UiText,
            val isChecked: Boolean,
            val onToggle: (Boolean) -> SignUpEvent.ToggleChanged,
        )

        data class Link(
            val text: UiText,
            val changeEvent: SignUpEvent.LinkClicked,
        )
    }
}
