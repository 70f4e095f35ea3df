/*
 * Holds an optional message, transit link and analytics event, each null by default.
 */
package app.di

import android.net.Uri
import text.UiText
import app.tracking.events.AnalyticsEvent

data class CancellationNote(
    val message: UiText? = null,
    val publicTransportUri: Uri? = null,
    val analyticsEvent: (AnalyticsEvent)? = null,
)
