package app.main

import auth.LogoutCause
import auth.LogoutSource

class LogoutEvents : LogoutSource, LogoutHandler {
  /**
   * Passes each cause to logoutSubject, which backs logoutStream.
   */
  override fun emitLogout(logoutCause: LogoutCause) {
    logoutSubject.f(logoutCause)
  }

  private val logoutSubject = Eg.b_2.E0<LogoutCause>()
  override val logoutStream: dg.o_2<LogoutCause> = logoutSubject
}
