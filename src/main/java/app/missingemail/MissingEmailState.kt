package app.missingemail

sealed class MissingEmailState {

    /**
     * Lets Ready and Saving be read alike for the email; Done carries none.
     */
    interface HasEmail {
        val email: String
    }

    data class Ready(override val email: String) : HasEmail, MissingEmailState()
    data class Saving(override val email: String) : HasEmail, MissingEmailState()
    data object Done : MissingEmailState()
}
