/*
 * Decides whether marketing opt-in should be offered, checking three conditions in order and
 * stopping at the first that fails. The action must report support, the bootstrap features must
 * enable marketing, and the user profile's marketing flag must still be unset.
 */
package app.coroutines.callbacks

import marketing.MarketingSupportedAction
import bootstrap.BootstrapFetch
import bootstrap.BootstrapRepository
import kotlinx.coroutines.rx3.await
import app.user.UserProfileRepository
import app.user.UserProfileSingle

class MarketingEligibilityChecker(
    private val bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
    private val isMarketingSupportedAction: MarketingSupportedAction,
) : Fetcher {

    override suspend fun fetch(): Boolean = when {
        isMarketingSupportedAction.execute().not() -> false
        fetchBootstrapFeatures().not() -> false
        // A stored flag of either true or false counts as already answered, so the result is true
        // only when the flag is null.
        fetchUserProfileFlag() != null -> false
        else -> true
    }

    /**
     * Missing bootstrap data, provider or features is treated as marketing not enabled.
     */
    private suspend fun fetchBootstrapFeatures() =
        BootstrapFetch.fetch(bootstrapRepository)?.provider?.features?.marketing ?: false

    private suspend fun fetchUserProfileFlag() =
        UserProfileSingle.get(userProfileRepository).firstOrError().await().provider.marketingEnabled
}
