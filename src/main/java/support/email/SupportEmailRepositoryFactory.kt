/*
 * Builds the default support email repository around a given combined API.
 */
package support.email

import app.api.CombinedApi

class SupportEmailRepositoryFactory {
    fun createRepository(iokiService: CombinedApi): SupportEmailRepository {
        return SupportEmailRepositoryImpl(iokiService)
    }
}
