package handlers

import android.app.Activity

/**
 * Checks on each resume whether the app must be updated. Default has no update source yet, so it
 * finds nothing to do.
 */
interface AppUpdateHandler {
    fun check(activity: Activity)

    fun onUpdateResult()

    object Default : AppUpdateHandler {
        override fun check(activity: Activity) = Unit

        override fun onUpdateResult() = Unit
    }
}
