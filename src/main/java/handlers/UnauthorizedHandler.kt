package handlers

import app.R
import destinations.SignInDestination
import routing.Navigator
import text.UiText

/**
 * What happens when the user is signed out (logged out, or the backend no longer accepts the
 * session): the sign-in page opens. Suppressed is for screens that handle it themselves.
 */
sealed interface UnauthorizedHandler {
    fun handle(navigator: Navigator)

    fun handleWithMessage(showMessage: (UiText) -> Unit)

    data object Default : UnauthorizedHandler {
        override fun handle(navigator: Navigator) {
            navigator.navigate(SignInDestination)
        }

        override fun handleWithMessage(showMessage: (UiText) -> Unit) {
            showMessage(UiText.fromResource(R.string.unauthorized_message))
        }
    }

    data object Suppressed : UnauthorizedHandler {
        override fun handle(navigator: Navigator) = Unit

        override fun handleWithMessage(showMessage: (UiText) -> Unit) = Unit
    }
}
