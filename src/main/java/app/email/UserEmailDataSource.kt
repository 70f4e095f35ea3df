/*
 * Gives null unless the bootstrap load succeeds. Otherwise it suspends until the profile stream
 * emits a present profile, then pairs that profile with the config's email-required flag.
 */
package app.email

import app.user.UserProfileRepository
import bootstrap.BootstrapRepository
import kotlinx.coroutines.rx3.awaitFirst

class UserEmailDataSource(
    private val bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
) : EmailDataSource {

    override suspend fun loadEmailData(): EmailDataSource.EmailData? {
        val bootstrap = bootstrapRepository.load() as? BootstrapRepository.Result.Success ?: return null
        val userProfile = userProfileRepository.getUserProfileFlow().filter { it.isPresent }.awaitFirst().get()
        return EmailDataSource.EmailData(
            userProfile = userProfile,
            isEmailRequired = bootstrap.data.config.flags.emailRequired,
        )
    }
}
