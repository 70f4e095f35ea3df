package app.missingemail

import bootstrap.BootstrapRepository
import logging.log
import app.user.UserProfileRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx3.await
import optional.getOrNull

/**
 * Checks if the user needs to provide their email address.
 *
 * The checker considers both the bootstrap configuration (whether email is required)
 * and the current user profile (whether the user already has an email).
 */
internal class UserProfileEmailChecker(
    private val bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
) : MissingEmailChecker {

    override suspend fun check(): MissingEmailChecker.CheckResult = try {
        coroutineScope {
            val bootstrap = bootstrapRepository.load()
            // When bootstrap fails, the profile is never read and the result is CheckError.
            if (bootstrap !is BootstrapRepository.Result.Success) {
                return@coroutineScope MissingEmailChecker.CheckResult.CheckError
            }

            // Only the first profile emission is used, and a missing profile counts as having no
            // email.
            val userProfile = userProfileRepository.observe().firstOrError().await().getOrNull()
            val isRequired = bootstrap.data.config.flags.emailRequired
            // A null or empty email counts as missing.
            val hasEmail = userProfile?.email?.isNotEmpty() == true

            // True only when email is required and missing.
            MissingEmailChecker.CheckResult.CheckSuccess(isRequired && !hasEmail)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        log(e)
        MissingEmailChecker.CheckResult.CheckError
    }
}
