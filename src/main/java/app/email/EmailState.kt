/*
 * Models an email field as one of three states that each expose the email, a display text, an
 * enabled flag and a changed flag. Initializing uses fixed values, while Ready and Saving derive
 * their text from allowBlank.
 */
package app.email

import resources.ResourceStrings
import text.UiText

sealed interface EmailState {

    val email: String
    val text: UiText
    val isEnabled: Boolean
    val isChanged: Boolean

    data object Initializing : EmailState {
        override val email: String = ""
        override val text: UiText = UiText.CREATOR.from(ResourceStrings.initializing)
        override val isEnabled: Boolean = true
        override val isChanged: Boolean = false
    }

    data class Ready(
        override val email: String,
        val previousEmail: String,
        val allowBlank: Boolean,
    ) : EmailState {
        override val text: UiText get() = actionText(allowBlank)
        override val isEnabled: Boolean = false

        override val isChanged: Boolean
            get() = (previousEmail != email && email.isNotBlank()) || allowBlank
    }

    data class Saving(
        override val email: String,
        val allowBlank: Boolean,
    ) : EmailState {
        override val text: UiText get() = actionText(allowBlank)
        override val isEnabled: Boolean = true
        override val isChanged: Boolean get() = false
    }
}
