package logging

import android.content.Context
import auth.UserAuthRepository
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.Message
import io.sentry.protocol.User
import log.LogLevel
import log.Logger
import reactive.flatMapMaybeNullable
import subscriptions.Subscription
import util.toNullable

internal class SentryLogger(
    private val context: Context,
    private val sentryMetaData: SentryMetaData,
    private val userAuthRepo: UserAuthRepository,
) : Logger.Backend {

    private var subscription: Subscription? = null

    /**
     * Cancels the user-id subscription, then re-initialises Sentry without a DSN, so later events
     * are not sent.
     */
    override fun release() {
        subscription?.cancel()
        context.initSentry()
    }

    /**
     * Debug is never loggable, matching debug() doing nothing.
     */
    override fun isLoggable(severity: LogLevel): Boolean = severity != LogLevel.DEBUG

    override fun warn(tag: String, message: String?, throwable: Throwable?) {
        addBreadcrumb(tag, SentryLevel.WARNING, message, throwable)
    }

    override fun debug(tag: String, message: String) = Unit

    override fun info(tag: String, message: String) {
        addBreadcrumb(tag, SentryLevel.INFO, message)
    }

    /**
     * Only errors become captured events; warnings and info are kept as breadcrumbs only.
     */
    override fun error(tag: String, message: String?, throwable: Throwable?) {
        addBreadcrumb(tag, SentryLevel.ERROR, message, throwable)
        captureEvent(tag, SentryLevel.ERROR, message, throwable)
    }

    override fun init() {
        SentryAndroid.init(context) {
            configureOptions(it)
        }
        Sentry.z("app_id", sentryMetaData.appPackage)
        Sentry.z("wl_app_id", sentryMetaData.wlAppIdTag)
        Sentry.z("version", sentryMetaData.versionTag)
        Sentry.z("environment", sentryMetaData.environmentTag)

        // Follows sign-in changes so events carry the current user id; setUser is only reached
        // with a non-null id.
        subscription =
            userAuthRepo
                .observeUserAuth()
                .flatMapMaybeNullable { userAuth ->
                    userAuth.toNullable()?.userId
                }
                .subscribe { userId ->
                    setUser(userId)
                }
    }

    private fun configureOptions(options: SentryAndroidOptions) {
        options.dsn =
            "https://PUBLIC_KEY@o0.ingest.sentry.io/PROJECT_ID"
        options.release = sentryMetaData.versionTag
        options.environment = sentryMetaData.environmentTag
        options.isEnablePerformanceV2 = true

        // Returning null drops the event, so flagged-user, side-loaded and Windsong events are
        // never sent.
        options.setBeforeSend { event, _ ->
            if (event.isFlaggedUser() || event.isSideLoadedEvent() || event.isWindsongEvent()) {
                null
            } else {
                event
            }
        }
    }

    private fun addBreadcrumb(tag: String, level: SentryLevel, message: String?, throwable: Throwable? = null) {
        // With neither a message nor a throwable message, no breadcrumb is added.
        val logMessage = message ?: throwable?.message ?: return

        val breadcrumb = Breadcrumb()
        breadcrumb.k(logMessage)
        breadcrumb.h(tag.getLastSegment())
        breadcrumb.setLevel(level)
        Sentry.addBreadcrumb(breadcrumb)
    }

    private fun captureEvent(tag: String, level: SentryLevel, message: String?, throwable: Throwable?) {
        val event = SentryEvent()
        event.d0("className", tag.getLastSegment())
        event.setLevel(level)

        message?.let {
            val sentryMessage = Message()
            sentryMessage.d(message)
            event.setMessage(sentryMessage)
        }

        throwable?.let {
            event.setThrowable(throwable)
        }

        Sentry.captureEvent(event)
    }

    private fun setUser(userId: String) {
        val user = User()
        user.n(userId)
        Sentry.setUser(user)
    }
}
