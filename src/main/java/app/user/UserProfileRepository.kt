/*
 * Declares one profile stream; the three other methods are defaults returning that same stream.
 */
package app.user

import io.reactivex.rxjava3.core.Observable
import java.util.Optional

interface UserProfileRepository {
    fun getUserProfileFlow(): Observable<Optional<UserProfile>>

    fun observeUserProfile() = getUserProfileFlow()

    fun observeUser() = getUserProfileFlow()

    fun observe() = getUserProfileFlow()
}
