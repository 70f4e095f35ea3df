package app.missingemail

sealed class TermsState {
    /**
     * Success and Failure are nested in Save but extend TermsState directly, so an is Save check
     * does not match them.
     */
    data object Save : TermsState() {
        data object Success : TermsState()
        data object Failure : TermsState()
    }
    data class Email(val email: String) : TermsState()
    data class CurrentTermsAccepted(val accepted: Boolean?) : TermsState()
}
