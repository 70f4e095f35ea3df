/*
 * Supplies a ReporterFactory whose create ignores all of its arguments and returns a new
 * NoOpReporter on each call.
 */
package app.noop

import android.app.Application
import config.AppConfig
import config.Environment
import messaging.MessageCenterListener
import messaging.Reporter
import messaging.ReporterFactory

class NoOpReporterFactory : ReporterFactory {
    override fun create(
        application: Application,
        listener: MessageCenterListener,
        appConfig: AppConfig?,
        environment: Environment,
    ): Reporter = NoOpReporter()

}
