package handlers

import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Checks on each resume whether the app must be updated, and starts Google Play's immediate update
 * flow (request code 509) when an update is available or one already runs.
 */
interface AppUpdateHandler {
    fun check(activity: Activity)

    fun onUpdateResult()

    object Default : AppUpdateHandler {
        /** Where updates come from: Google Play. */
        var updateManager: (Context) -> AppUpdateManager = AppUpdateManagerFactory::create

        override fun check(activity: Activity) {
            val manager = updateManager(activity)
            manager.appUpdateInfo.addOnSuccessListener { info ->
                val availability = info.updateAvailability()
                if (availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ||
                    availability == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), 509)
                }
            }
        }

        override fun onUpdateResult() = Unit
    }
}
