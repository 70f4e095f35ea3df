/*
 * Persists a user id and access token in SharedPreferences and mirrors them through a
 * BehaviorSubject; each save or clear writes, re-reads and emits.
 */
package auth

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import user.UserToken
import java.util.Optional

class UserAuthRepository(private val preferences: SharedPreferences) {

    data class UserAuth(val userId: String, val accessToken: String)

    /**
     * The subject is seeded at construction, so each new subscriber first gets the currently
     * stored pair.
     */
    private val userAuthSubject = BehaviorSubject.createDefault(load())

    fun saveToken(token: UserToken) {
        /**
         * apply updates memory at once, so the load below sees the new values.
         */
        preferences.edit().putString(KEY_USER_ID, token.deviceId).putString(KEY_TOKEN, token.token).apply()
        userAuthSubject.onNext(load())
    }

    fun clear() {
        preferences.edit().remove(KEY_USER_ID).remove(KEY_TOKEN).apply()
        userAuthSubject.onNext(load())
    }

    /**
     * Reads the token alone, so it can be non-null while observeUserAuth reports empty.
     */
    fun getAccessToken(): String? = preferences.getString(KEY_TOKEN, null)

    fun observeUserAuth(): Observable<Optional<UserAuth>> = userAuthSubject

    private fun load(): Optional<UserAuth> {
        val userId = preferences.getString(KEY_USER_ID, null)
        val token = preferences.getString(KEY_TOKEN, null)
        return Optional.ofNullable(if (userId != null && token != null) UserAuth(userId, token) else null)
    }

    private companion object {
        const val KEY_USER_ID = "user_auth_user_id"
        const val KEY_TOKEN = "user_auth_token"
    }
}

/**
 * LATEST keeps only the newest token when the consumer falls behind.
 */
fun UserAuthRepository.observeAccessToken(): Flowable<String> =
    observeUserAuth().filter { it.isPresent }.map { it.get().accessToken }.toFlowable(BackpressureStrategy.LATEST)
