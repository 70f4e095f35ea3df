/*
 * Fetches bootstrap data by delegating to the repository's bootstrap call.
 */
package bootstrap

object BootstrapFetch {
    suspend fun fetch(bootstrapRepository: BootstrapRepository) = bootstrapRepository.bootstrap()
}
