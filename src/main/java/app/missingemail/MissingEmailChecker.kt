/*
 * Contract for a suspending check that ends either in an error or in a flag saying whether an
 * email is missing.
 */
package app.missingemail

interface MissingEmailChecker {
    suspend fun check(): CheckResult

    sealed class CheckResult {
        data object CheckError : CheckResult()
        data class CheckSuccess(val hasMissingEmail: Boolean) : CheckResult()
    }
}
