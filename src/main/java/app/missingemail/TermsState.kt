/*
 * Terms states: SaveSuccess and SaveFailure sit inside SaveAction but extend TermsState directly,
 * and accepted may be null.
 */
package app.missingemail

sealed class TermsState {
    data object SaveAction : TermsState() {
        data object SaveSuccess : TermsState()
        data object SaveFailure : TermsState()
    }
    data class EmailChanged(val email: String) : TermsState()
    data class TermsAccepted(val accepted: Boolean?) : TermsState()
}
