package app.component

/**
 * Effects the reducer requests. ShowError is handled without producing a further change.
 */
internal sealed class ViewAction {
    /** Retrieves the privacy policy shown on the primer. */
    data object Initialize : ViewAction()

    /** Saves the user's tracking choice. */
    data class SaveChoice(val tracking: Boolean) : ViewAction()

    /** Emits an error message after saving the choice failed. */
    data object ShowError : ViewAction()
}
