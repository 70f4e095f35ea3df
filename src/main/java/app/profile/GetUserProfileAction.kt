/*
 * Gives the first present user profile as a success, and turns any exception thrown while waiting
 * for it into a failure.
 */
package app.profile

import app.user.UserProfile
import app.user.UserProfileRepository
import kotlinx.coroutines.rx3.awaitFirst
import outcome.Result2
import outcome.toFailure
import outcome.toSuccess

class GetUserProfileAction(private val userProfileRepository: UserProfileRepository) {
    /**
     * Waits for a present profile; any Exception thrown on the way is returned as the failure
     * value rather than thrown.
     */
    suspend operator fun invoke(): Result2<UserProfile, Throwable> = try {
        userProfileRepository.getUserProfileFlow().filter { it.isPresent }.awaitFirst().get().toSuccess()
    } catch (e: Exception) {
        e.toFailure()
    }

    /**
     * Does the same as invoke().
     */
    suspend fun getUserProfile() = invoke()
}
