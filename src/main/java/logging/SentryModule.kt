/*
 * Builds the Sentry logging backend and its metadata; appId fills the white-label tag rather than
 * appPackage, and the environment tag is the enum constant's name.
 */
package logging

import android.content.Context
import auth.UserAuthRepository
import config.Environment
import logging.Logger

class SentryModule {
  fun provideLoggerBackend(
    context: Context,
    metaData: SentryMetaData,
    userAuthRepository: UserAuthRepository
  ): Logger.Backend = SentryLogger(context, metaData, userAuthRepository)

  fun provideSentryMetaData(
    appId: String,
    appVersion: String,
    environment: Environment,
  ): SentryMetaData = SentryMetaData(appId, appVersion, environment.name)
}
