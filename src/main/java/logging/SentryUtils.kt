/*
 * Helpers for SentryLogger: turning reporting off, the checks its beforeSend filter uses to drop
 * events, and tag shortening.
 */
package logging

import android.content.Context
import io.sentry.SentryEvent
import io.sentry.android.core.SentryAndroid

// Re-initialises Sentry without a DSN, which turns reporting off.
fun Context.initSentry() {
    SentryAndroid.init(this) {
        it.dsn = ""
    }
}

fun SentryEvent.isWindsongEvent(): Boolean =
    this.contexts.device?.model == "WindsongAOB"

fun SentryEvent.isFlaggedUser(): Boolean = this.contexts.operatingSystem?.isRooted == true

fun SentryEvent.isSideLoadedEvent(): Boolean = this.getTag("isSideLoaded") == "true"

/**
 * Text without a dot is returned whole, since substringAfterLast defaults to the original string.
 */
fun String.getLastSegment(): String {
    return this.substringAfterLast(".")
}
