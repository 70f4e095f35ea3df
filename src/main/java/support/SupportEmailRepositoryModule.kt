/*
 * Builds a SupportEmailRepository by handing the combined API to the given factory; JvmStatic
 * makes it a static provider method.
 */
package support

import app.api.CombinedApi
import support.email.SupportEmailRepository
import support.email.SupportEmailRepositoryFactory

object SupportEmailRepositoryModule {
    @JvmStatic
    fun provideSupportEmailRepository(
        supportEmailRepositoryFactory: SupportEmailRepositoryFactory,
        iokiService: CombinedApi,
    ): SupportEmailRepository = supportEmailRepositoryFactory.createRepository(iokiService)
}
