/*
 * Keeps the current user profile in a subject and exposes it as a stream that loads the user from
 * the API when no profile is known but an access token exists. Logout, later token changes, API
 * responses and successful loads all push into the subject. switchMapMaybe maps each pushed value
 * through fetchAuthenticatedUser, so a newer push replaces a pending load. distinctUntilChanged
 * drops repeated profiles.
 */
package app.user

import app.api.CombinedApi
import app.api.handle
import app.api.logApiError
import auth.UserAuthRepository
import logging.LogLevel
import logging.Logger
import logging.logConnectivityError
import logging.logUnexpectedError
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.Optional
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxMaybe
import optional.ofNullable

class UserProfileStore(
    private val iokiService: CombinedApi,
    userAuthRepository: UserAuthRepository,
    private val userProfileSubject: Subject<Optional<UserProfile>> =
        BehaviorSubject.createDefault<Optional<UserProfile>>(Optional.empty()),
    logoutListener: LogoutListener,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : UserProfileRepository, UserProfileUpdater {

    init {
        // After logout an empty value is pushed, and with no token left it is emitted as is,
        // without a request.
        logoutListener.onLogout { updateUserProfile(Optional.empty()) }
        // A token saved or cleared later starts from empty too, so the signed-in user's profile is loaded.
        userAuthRepository.observeUserAuth().skip(1).subscribe { updateUserProfile(Optional.empty()) }
    }

    /**
     * The subject is a BehaviorSubject by default, so each new subscriber replays the latest value
     * and runs its own fetch check for it.
     */
    private val userProfileFlow =
        userProfileSubject
            .switchMapMaybe { userProfile ->
                fetchAuthenticatedUser(
                    userProfile, userAuthRepository
                )
            }
            .distinctUntilChanged()

    override fun getUserProfileFlow() = userProfileFlow

    override fun update(userProfile: UserProfile) {
        updateUserProfile(userProfile.ofNullable())
    }

    private fun updateUserProfile(optional: Optional<UserProfile>) {
        // The check keeps the message string from being built when debug logging is off.
        if (Logger.isEnabled(LogLevel.DEBUG)) Logger.log(this, "updateUserProfile: $optional")
        userProfileSubject.onNext(optional)
    }

    // Loads the user only when no profile is known yet and an access token exists.
    // The error loggers use the coroutine scope as their log tag.
    private fun fetchAuthenticatedUser(
        userProfile: Optional<UserProfile>,
        userAuthRepository: UserAuthRepository
    ) = rxMaybe(dispatcher) {
        // The else branch returns a known profile, or an empty one when there is no token,
        // unchanged.
        if (userProfile.isEmpty && userAuthRepository.getAccessToken() != null)
            // A successful load also pushes the profile into the subject, so switchMapMaybe moves
            // on to that non-empty value, which passes through without a second request. Each
            // failure path logs and yields empty instead of an error, so the stream stays alive,
            // and the next empty push tries again.
            iokiService.getUser().handle(
                onSuccess = { response ->
                    response.toUserProfile().ofNullable().also { updateUserProfile(it) }
                },
                onError = { error ->
                    logApiError(error) { "error on loading user" }
                    Optional.empty<UserProfile>()
                },
                onHttpError = { failure ->
                    logUnexpectedError(failure.error)
                    Optional.empty<UserProfile>()
                },
                onNetworkError = { failure ->
                    logConnectivityError(failure.error)
                    Optional.empty<UserProfile>()
                }
            )
        else
            userProfile
    }
}
