/*
 * Outcome of the form: Success carries the name, email and company, or Failure.
 */
package app.accountform

sealed class FormResult {
    data class Success(
        val name: String,
        val email: String,
        val company: String,
    ) : FormResult()

    data object Failure : FormResult()
}
