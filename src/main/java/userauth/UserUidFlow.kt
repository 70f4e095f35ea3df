/*
 * Turns the Rx auth stream into a Flow of the user id, null without auth, changes only.
 */
package userauth

import auth.UserAuthRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow

fun UserAuthRepository.userUidFlow(): Flow<String?> =
    observeUserAuth().asFlow().map { it.orElse(null)?.userId }.distinctUntilChanged()
