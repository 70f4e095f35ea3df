/*
 * Enabled asks Play services' ProviderInstaller to update the security provider asynchronously,
 * holding the attached activity only weakly so that a failure can show a dialog on it. A failure
 * the user can resolve shows the Play services error dialog, and dismissing that dialog throws
 * SecurityException. Any other failure throws that exception at once. Because Enabled is a single
 * object, its flag and activity reference are shared by every activity that attaches.
 */
package consent

import logging.LogLevel
import logging.Logger
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller

internal sealed class SecurityProviderState {

    abstract fun attachActivity(activity: AppCompatActivity)

    abstract fun detachActivity()

    data object Enabled : SecurityProviderState(), ProviderInstaller.ProviderInstallListener {

        // Starts true so the first attach runs a check, and detachActivity sets it again so the
        // next attach runs another.
        private var showOnResume = true
        private var activityRef: WeakReference<AppCompatActivity>? = null

        override fun onProviderInstallFailed(i: Int, intent: Intent?) {
            val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
            if (apiAvailability.isUserResolvableError(i)) {
                activityRef?.get()?.also {
                    if (!it.isFinishing) {
                        // Shown only while the activity is still reachable and not finishing.
                        apiAvailability.showErrorDialogFragment(it, i, 509) { di -> onDialogDismissed(di) }
                    }
                }
            } else {
                throwNotUpToDate()
            }
        }

        override fun onProviderInstalled() {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(this, "Provider is up-to-date, app can make secure network calls.")
            }
        }

        override fun attachActivity(activity: AppCompatActivity) {
            if (showOnResume) {
                activityRef = WeakReference(activity)
                ProviderInstaller.installIfNeededAsync(activity, this)
            }
            // Cleared even when no check ran, so repeated attaches without a detach start no
            // further checks.
            showOnResume = false
        }

        override fun detachActivity() {
            showOnResume = true
        }

        private fun onDialogDismissed(di: DialogInterface) {
            throwNotUpToDate()
        }

        private fun throwNotUpToDate() {
            throw SecurityException("HTTP Security Provider not up-to-date")
        }
    }

    companion object
}
