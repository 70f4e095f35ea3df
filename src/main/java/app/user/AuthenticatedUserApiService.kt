/*
 * Wraps the user-related calls of a CombinedApi so that each successful response also pushes the
 * returned user, converted to a UserProfile, to the UserProfileUpdater. Every override forwards to
 * the same method on iokiService and passes the result through notifyProfileUpdate, which returns
 * it unchanged. Failed results skip the update, so the stored profile changes only when the server
 * answered successfully.
 */
package app.user

import app.api.ApiResult
import app.api.CombinedApi
import app.api2.ApiServiceDelegate
import com.dormeria.lib.api.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.models.ApiMarketingResponse
import com.dormeria.lib.api.models.ApiSignUpRequest
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.models.ApiUpdateUserRequest

class AuthenticatedUserApiService(
    private val iokiService: CombinedApi,
    private val userProfileUpdater: UserProfileUpdater
) : ApiServiceDelegate(iokiService) {

    /**
     * Marketing responses nest the user one level deeper, under data.user, so this extractor and
     * the one in getSession differ from the others, which use data directly.
     */
    override suspend fun getMarketingSession(): ApiResult<ApiMarketingResponse> =
        notifyProfileUpdate(
            iokiService.getMarketingSession()
        ) { it.data.user }

    override suspend fun logout(): ApiResult<ApiAuthenticatedUserResponse> =
        notifyProfileUpdate(
            iokiService.logout()
        ) { it.data }

    override suspend fun updateUser(request: ApiUpdateUserRequest): ApiResult<ApiAuthenticatedUserResponse> =
        notifyProfileUpdate(
            iokiService.updateUser(request)
        ) { it.data }

    override suspend fun updatePhoneNumber(request: ApiUpdatePhoneNumberRequest) =
        notifyProfileUpdate(
            iokiService.updatePhoneNumber(request)
        ) { it.data }

    override suspend fun getSession(): ApiResult<ApiMarketingResponse> =
        notifyProfileUpdate(
            iokiService.getSession()
        ) { it.data.user }

    override suspend fun signUp(request: ApiSignUpRequest): ApiResult<ApiAuthenticatedUserResponse> =
        notifyProfileUpdate(
            iokiService.signUp(request)
        ) { it.data }

    /**
     * Only a Success reaches the extractor, so it can read data without checks. The update runs
     * before the result goes back to the caller.
     */
    private inline fun <T> notifyProfileUpdate(
        result: ApiResult<T>,
        userResponseExtractor: (ApiResult.Success<T>) -> ApiAuthenticatedUserResponse
    ) = result.also { apiResult ->
        if (apiResult is ApiResult.Success) {
            userProfileUpdater.update(userResponseExtractor(apiResult).toUserProfile())
        }
    }
}
