/*
 * Relays each cause passed to emitLogout to subscribers of logoutStream through one shared
 * signaler.
 */
package app.main

import auth.LogoutCause
import auth.LogoutSource

class LogoutEvents : LogoutSource, LogoutHandler {
  override fun emitLogout(logoutCause: LogoutCause) {
    logoutSubject.accept(logoutCause)
  }

  private val logoutSubject = signals.Signaler.create<LogoutCause>()
  override val logoutStream: io.reactivex.rxjava3.core.Observable<LogoutCause> = logoutSubject
}
