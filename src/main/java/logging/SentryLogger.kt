/*
 * Sends app log output to Sentry: debug is dropped, info and warnings become breadcrumbs, and
 * errors become both a breadcrumb and a captured event. init must run first; it starts the SDK
 * with the options and the beforeSend filter, sets app-level tags, and subscribes to user auth so
 * the Sentry user follows the signed-in id. release disposes that subscription and re-initialises
 * Sentry so that reporting stops.
 */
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
import logging.LogLevel
import logging.Logger
import app.util3.flatMapMaybeNullable
import io.reactivex.rxjava3.disposables.Disposable as Subscription
import optional.getOrNull

internal class SentryLogger(
    private val context: Context,
    private val sentryMetaData: SentryMetaData,
    private val userAuthRepo: UserAuthRepository,
) : Logger.Backend {

    /**
     * Auth subscription opened by init and disposed by release.
     */
    private var subscription: Subscription? = null

    override fun release() {
        subscription?.dispose()
        context.initSentry()
    }

    /**
     * Every level but DEBUG is loggable, matching debug discarding its input.
     */
    override fun isLoggable(severity: LogLevel): Boolean = severity != LogLevel.DEBUG

    override fun warn(tag: String, message: String?, throwable: Throwable?) {
        addBreadcrumb(tag, SentryLevel.WARNING, message, throwable)
    }

    override fun debug(tag: String, message: String) = Unit

    override fun info(tag: String, message: String) {
        addBreadcrumb(tag, SentryLevel.INFO, message)
    }

    override fun error(tag: String, message: String?, throwable: Throwable?) {
        addBreadcrumb(tag, SentryLevel.ERROR, message, throwable)
        captureEvent(tag, SentryLevel.ERROR, message, throwable)
    }

    override fun init() {
        SentryAndroid.init(context) {
            configureOptions(it)
        }
        Sentry.setTag("app_id", sentryMetaData.appPackage)
        Sentry.setTag("wl_app_id", sentryMetaData.wlAppIdTag)
        Sentry.setTag("version", sentryMetaData.versionTag)
        Sentry.setTag("environment", sentryMetaData.environmentTag)

        // setUser takes a non-null String, so only emissions that yield a user id update the
        // Sentry user.
        subscription =
            userAuthRepo
                .observeUserAuth()
                .flatMapMaybeNullable { userAuth ->
                    userAuth.getOrNull?.userId
                }
                .subscribe { userId ->
                    setUser(userId)
                }
    }

    private fun configureOptions(options: SentryAndroidOptions) {
        // A JVM system property overrides the built-in DSN when it is set.
        options.dsn =
            System.getProperty("app.sentry.dsn", "https://PUBLIC_KEY@o0.ingest.sentry.io/PROJECT_ID")
        options.release = sentryMetaData.versionTag
        options.environment = sentryMetaData.environmentTag
        options.isEnablePerformanceV2 = true

        // Returning null drops the event, so events from rooted devices, events tagged as
        // side-loaded and events from the matching device model are never sent.
        options.setBeforeSend { event, _ ->
            if (event.isFlaggedUser() || event.isSideLoadedEvent() || event.isWindsongEvent()) {
                null
            } else {
                event
            }
        }
    }

    private fun addBreadcrumb(tag: String, level: SentryLevel, message: String?, throwable: Throwable? = null) {
        // Falls back to the throwable's message; with neither, no breadcrumb is recorded.
        val logMessage = message ?: throwable?.message ?: return

        val breadcrumb = Breadcrumb()
        breadcrumb.setMessage(logMessage)
        // Category is the part after the last dot, e.g. tag "app.booking.RideInquiryRepository"
        // gives "RideInquiryRepository".
        breadcrumb.setCategory(tag.getLastSegment())
        breadcrumb.setLevel(level)
        Sentry.addBreadcrumb(breadcrumb)
    }

    private fun captureEvent(tag: String, level: SentryLevel, message: String?, throwable: Throwable?) {
        val event = SentryEvent()
        event.setTag("className", tag.getLastSegment())
        event.setLevel(level)

        // Message and throwable are set only when given, so an event can carry either one alone.
        message?.let {
            val sentryMessage = Message()
            sentryMessage.setMessage(message)
            event.setMessage(sentryMessage)
        }

        throwable?.let {
            event.setThrowable(throwable)
        }

        Sentry.captureEvent(event)
    }

    private fun setUser(userId: String) {
        val user = User()
        user.setId(userId)
        Sentry.setUser(user)
    }
}
