/*
 * Two-state switch for a message: Enabled passes a resource-backed UiText to the caller's callback
 * and navigates to Messages, while Disabled ignores both calls.
 */
package consent

import text.UiText
import strings.StringRes
import navigator.Navigator
import navigation.NavigationTarget

sealed class MessageState {

    abstract fun showMessage(showMessage: (UiText) -> Unit)

    abstract fun navigate(navigator: Navigator)

    data object Enabled : MessageState() {

        override fun showMessage(showMessage: (UiText) -> Unit) {
            showMessage(UiText.CREATOR.fromResource(StringRes.enabledMessage))
        }

        override fun navigate(navigator: Navigator) {
            navigator.navigateTo(NavigationTarget.Messages)
        }
    }

    data object Disabled : MessageState() {

        /**
         * Leaves the callback uncalled, so callers need no enabled check of their own.
         */
        override fun showMessage(showMessage: (UiText) -> Unit) {
        }

        override fun navigate(navigator: Navigator) {
        }
    }
}
