/*
 * Unwraps the repository's profile stream, dropping empty Optionals so that only present profiles
 * pass.
 */
package app.user

import io.reactivex.rxjava3.core.Observable

object UserProfileSingle {
    fun get(userProfileRepository: UserProfileRepository): Observable<UserProfile> =
        userProfileRepository.getUserProfileFlow().filter { it.isPresent }.map { it.get() }
}
