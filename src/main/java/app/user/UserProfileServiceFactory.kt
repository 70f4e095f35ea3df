/*
 * Builds, for each given CombinedApi, a profile-reporting wrapper that shares one updater.
 */
package app.user

import app.api.CombinedApi
import app.api2.ApiServiceDelegateFactory

class UserProfileServiceFactory(
    private val userProfileUpdater: UserProfileUpdater
) : ApiServiceDelegateFactory {
    override fun create(service: CombinedApi): CombinedApi =
        AuthenticatedUserApiService(service, userProfileUpdater)
}
