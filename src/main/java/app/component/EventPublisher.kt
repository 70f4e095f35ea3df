package app.component

import app.api.CombinedApi
import app.user.UserProfileRepository

/**
 * Reads the privacy policy URL and saves the tracking choice through [UserTrackingUpdater].
 */
class EventPublisher(
    iokiService: CombinedApi,
    userProfileRepository: UserProfileRepository,
) : UserTrackingPort {
    private val updater = UserTrackingUpdater(iokiService, userProfileRepository)

    override fun privacyPolicy() = updater.getEnabled()

    override fun saveTracking(tracking: Boolean) = updater.setEnabled(tracking)
}
