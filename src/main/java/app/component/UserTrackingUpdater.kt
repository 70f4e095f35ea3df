/*
 * Reads and writes a tracking setting as Rx Singles that wrap suspend calls to the combined API.
 * The read fetches feature flags and returns the privacy policy URL. The write takes the current
 * user from the repository, patches it with that user's version and the new flag, and maps every
 * ApiResult to SaveResult. On a 409 it reloads the user and patches once more. Logged failures
 * become SaveResult.Error rather than a Single error.
 */
package app.component

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import app.api.ApiResult
import app.api.CombinedApi
import app.api.fold
import app.api.logApiError
import app.user.UserProfile
import app.user.UserProfileRepository
import com.dormeria.lib.api.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.models.ApiUpdateUserRequest
import io.reactivex.rxjava3.core.Single as u_2
import java.util.Optional
import logging.LogLevel
import logging.Logger
import logging.logConnectivityFailure
import logging.logUnexpectedFailure

class UserTrackingUpdater(
    private val iokiService: CombinedApi,
    private val userProfileRepository: UserProfileRepository
) : Switchable {

    /**
     * The coroutine runs on Dispatchers.Unconfined, so the suspend call starts on the subscribing
     * thread. Each of the three failure branches logs in its own way and yields
     * PrivacyPolicyResult.Error.
     */
    override fun getEnabled(): u_2<PrivacyPolicyResult> =
        rxSingle(Dispatchers.Unconfined) {
            // fold takes its lambdas in this order: success, error response, connectivity failure,
            // unexpected failure.
            iokiService.getFeatureFlags()
                .fold({ featureFlagsResponse ->
                    PrivacyPolicyResult.Success(
                        privacyPolicyUrl = featureFlagsResponse.privacyPolicyUrl
                    )
                },
                    { errorResponse ->
                        logApiError(errorResponse) { "error on loading privacy policy url" }
                        PrivacyPolicyResult.Error
                    },
                    { connectivityFailure ->
                        logConnectivityFailure(connectivityFailure.throwable)
                        PrivacyPolicyResult.Error
                    },
                    { unexpectedFailure ->
                        logUnexpectedFailure(unexpectedFailure.throwable)
                        PrivacyPolicyResult.Error
                    })
        }

    /**
     * Control runs in order: user lookup, request build, first patch, then either a direct
     * SaveResult or the reload-and-repatch path. Thrown errors are logged and turned into
     * SaveResult.Error at the end.
     */
    override fun setEnabled(enabled: Boolean): u_2<SaveResult> {
        // firstOrError takes only the first emitted user and ends with an error if the stream
        // completes without emitting.
        return userProfileRepository.observeUser()
            .firstOrError()
            .map { currentUser ->
                buildTrackingRequest(enabled, currentUser)
            }
            .flatMap { request ->
                patchUserRequest(request)
            }
            .flatMap { result ->
                when (result) {
                    is ApiResult.Success ->
                        u_2.just(SaveResult.Success)

                    is ApiResult.ApiOutcome.ApiErrorResponse.StatusError -> {
                        // A version conflict reloads the user and retries with its current version
                        if (result.statusCode == 409) {
                            syncUserTracking(enabled)
                        } else {
                            // Any status other than 409 is treated as final and is not retried.
                            logApiError(result) { "error on updating user profile with tracking" }
                            u_2.just(SaveResult.Error)
                        }
                    }

                    is ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody -> {
                        logApiError(result) { "error on updating user profile with tracking" }
                        u_2.just(SaveResult.Error)
                    }

                    is ApiResult.ApiOutcome.ConnectivityFailure -> {
                        logConnectivityFailure(result.throwable)
                        u_2.just(SaveResult.Error)
                    }

                    is ApiResult.ApiOutcome.UnexpectedFailure -> {
                        logUnexpectedFailure(result.throwable)
                        u_2.just(SaveResult.Error)
                    }
                }
            }
            .doOnError { error ->
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.log(this, "Failed to patch user with tracking data", error)
                }
            }
            .onErrorReturnItem(SaveResult.Error)
    }

    /**
     * Build the API request for updating user tracking preference.
     *
     * @param enabled Whether tracking should be enabled
     * @param user Current user data including version
     * @return The constructed API request object
     */
    private fun buildTrackingRequest(
        enabled: Boolean,
        user: Optional<UserProfile>
    ): ApiUpdateUserRequest {
        // Optional.get throws NoSuchElementException when no user is present. setEnabled's
        // doOnError and onErrorReturnItem catch it.
        val userVersion = user.get().version
        // Only the version and the tracking flag are filled in. The other five arguments are
        // passed as null.
        return ApiUpdateUserRequest(userVersion, null, null, null, null, enabled, null)
    }

    /**
     * Perform API request to update user info.
     *
     * @param user The update request to send
     * @return Result of the API operation
     */
    private fun patchUserRequest(
        user: ApiUpdateUserRequest
    ): u_2<ApiResult<ApiAuthenticatedUserResponse>> = rxSingle(Dispatchers.Unconfined) {
        // The ApiResult is returned unfolded, so setEnabled can single out the 409 status.
        iokiService.updateUser(user)
    }

    /**
     * Builds the same request shape as buildTrackingRequest, but folds the outcome straight into a
     * SaveResult. Any error response, a repeated 409 included, therefore ends as SaveResult.Error
     * instead of triggering another reload.
     */
    private fun patchUserTracking(
        enabled: Boolean,
        version: Int
    ): u_2<SaveResult> = rxSingle(Dispatchers.Unconfined) {
        val request = ApiUpdateUserRequest(version, null, null, null, null, enabled, null)
        iokiService.updateUser(request)
            .fold({
                SaveResult.Success
            }, { errorResponse ->
                logApiError(errorResponse) { "error on updating user profile with tracking" }
                SaveResult.Error
            }, { connectivityFailure ->
                logConnectivityFailure(connectivityFailure.throwable)
                SaveResult.Error
            }, { unexpectedFailure ->
                logUnexpectedFailure(unexpectedFailure.throwable)
                SaveResult.Error
            })
    }

    /**
     * The version comes from the reloaded user, and any failed outcome ends as SaveResult.Error
     * without a second patch.
     */
    private fun syncUserTracking(enabled: Boolean): u_2<SaveResult> {
        // For example, if a patch with version 3 gets a 409 and this reload returns version 4, the
        // next patch is sent with version 4.
        return rxSingle(Dispatchers.Unconfined) {
            iokiService.getUser()
        }
            .flatMap { logoutResponse ->
                when (logoutResponse) {
                    is ApiResult.Success ->
                        patchUserTracking(enabled, logoutResponse.data.version)

                    is ApiResult.ApiOutcome.ApiErrorResponse.StatusError -> {
                        logApiError(logoutResponse) { "error on updating user profile with tracking" }
                        u_2.just(SaveResult.Error)
                    }

                    is ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody -> {
                        logApiError(logoutResponse) { "error on updating user profile with tracking" }
                        u_2.just(SaveResult.Error)
                    }

                    is ApiResult.ApiOutcome.ConnectivityFailure -> {
                        logConnectivityFailure(logoutResponse.throwable)
                        u_2.just(SaveResult.Error)
                    }

                    is ApiResult.ApiOutcome.UnexpectedFailure -> {
                        logUnexpectedFailure(logoutResponse.throwable)
                        u_2.just(SaveResult.Error)
                    }
                }
            }
    }
}
