package app.main

import auth.LogoutCause
import auth.LogoutSource

class LogoutEvents : LogoutSource, LogoutHandler {
  /**
   * Passes each cause to logoutSubject, which backs logoutStream.
   */
  override fun emitLogout(logoutCause: LogoutCause) {
    logoutSubject.onNext(logoutCause)
  }

  private val logoutSubject = io.reactivex.rxjava3.subjects.PublishSubject.create<LogoutCause>()
  override val logoutStream: io.reactivex.rxjava3.core.Observable<LogoutCause> = logoutSubject
}
