/*
 * Exposes logouts as an observable stream of their causes.
 */
package auth

import io.reactivex.rxjava3.core.Observable

interface LogoutSource {
    val logoutStream: Observable<LogoutCause>
}
