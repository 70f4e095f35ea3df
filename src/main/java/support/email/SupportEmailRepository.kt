/*
 * Fetches a support email, returning the address, a general failure or a connectivity error.
 */
package support.email

interface SupportEmailRepository {
    suspend fun fetchSupportEmail(): SupportEmailResult
    sealed class SupportEmailResult {
        data class Success(val email: String) : SupportEmailResult()
        data object Failure : SupportEmailResult()
        data object ConnectivityError : SupportEmailResult()
    }
}
