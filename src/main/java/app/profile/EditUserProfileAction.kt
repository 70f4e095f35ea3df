/*
 * Changes the signed-in user's e-mail address. It waits for a present profile to get the current
 * version, sends an update request in which only the e-mail is set, and maps the API result to the
 * updated profile or to the failed outcome.
 */
package app.profile

import app.api.ApiResult
import app.api.CombinedApi
import app.user.UserProfile
import app.user.UserProfileRepository
import app.user.toUserProfile
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import kotlinx.coroutines.rx3.awaitFirst
import outcome.Result2
import outcome.toFailure
import outcome.toSuccess

class EditUserProfileAction(
    private val iokiService: CombinedApi,
    private val userProfileRepository: UserProfileRepository,
) {
    suspend fun edit(email: String): Result2<UserProfile, ApiResult.ApiOutcome> {
        // Suspends until the profile stream emits a present profile; if no profile ever becomes
        // present, this call keeps waiting.
        val profile = userProfileRepository.getUserProfileFlow().filter { it.isPresent }.awaitFirst().get()
        val request = ApiUpdateUserRequest(
            version = profile.version,
            firstName = null,
            lastName = null,
            email = email.trim(),
            termsAccepted = null,
            analyticsConsent = null,
            marketingConsent = null,
        )
        // On success, the response is converted to a UserProfile.
        return when (val result = iokiService.updateUser(request)) {
            is ApiResult.Success -> result.data.toUserProfile().toSuccess()
            is ApiResult.ApiOutcome -> result.toFailure()
        }
    }
}
