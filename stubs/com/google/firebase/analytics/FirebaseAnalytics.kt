// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here
// serves. It sends nothing: it keeps what it is given, so the app and tests can read it back.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor(private val application: Context) {

    var isAnalyticsCollectionEnabled: Boolean = false
        private set

    val loggedEvents: MutableList<Pair<String, Bundle?>> = mutableListOf()

    val userProperties: MutableMap<String, String?> = mutableMapOf()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isAnalyticsCollectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (isAnalyticsCollectionEnabled) loggedEvents += name to params
    }

    fun setUserProperty(name: String, value: String?) {
        if (isAnalyticsCollectionEnabled) userProperties[name] = value
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        /** One instance per process; a new application (each Robolectric test) is a new process. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics =
            instance?.takeIf { it.application === context.applicationContext }
                ?: FirebaseAnalytics(context.applicationContext).also { instance = it }
    }
}
