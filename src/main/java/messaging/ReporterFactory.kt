/*
 * Declares how a Reporter is built from an application, a listener, an optional config and an
 * environment.
 */
package messaging

import android.app.Application
import config.AppConfig
import config.Environment

interface ReporterFactory {
    fun create(
        application: Application,
        listener: MessageCenterListener,
        appConfig: AppConfig?,
        environment: Environment,
    ): Reporter
}
