/*
 * States of the email flow: ready and saving both carry the entered email through HasEmail, while
 * done carries none.
 */
package app.missingemail

sealed class MissingEmailState {

    interface HasEmail {
        val email: String
    }

    data class ReadyState(override val email: String) : HasEmail, MissingEmailState()
    data class SavingState(override val email: String) : HasEmail, MissingEmailState()
    data object DoneState : MissingEmailState()
}
