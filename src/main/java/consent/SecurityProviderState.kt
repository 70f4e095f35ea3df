package consent

import logging.LogLevel
import logging.Logger
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import l4.e_2

internal sealed class SecurityProviderState {

    abstract fun attachActivity(activity: AppCompatActivity)

    abstract fun detachActivity()

    data object Enabled : SecurityProviderState(), G4.a_2.a_3 {

        private var showOnResume = true
        // Weak so this process-wide object does not keep a finished activity alive.
        private var activityRef: WeakReference<AppCompatActivity>? = null

        // A resolvable error shows a dialog; any other error throws, and dismissing that dialog
        // throws too.
        override fun b(i: Int, intent: Intent?) {
            val apiAvailability: e_2 = e_2.o()
            if (apiAvailability.j(i)) {
                activityRef?.get()?.also {
                    if (!it.isFinishing) {
                        // If the activity is gone or finishing, no dialog is shown and nothing is
                        // thrown.
                        apiAvailability.p(it, i, 509) { di -> onDialogDismissed(di) }
                    }
                }
            } else {
                throwNotUpToDate()
            }
        }

        override fun a() {
            if (Logger.isLoggable(LogLevel.DEBUG)) {
                Logger.debug(this, "Provider is up-to-date, app can make secure network calls.")
            }
        }

        override fun attachActivity(activity: AppCompatActivity) {
            // The check runs once per attach cycle; detachActivity resets the flag so the next
            // attach checks again.
            if (showOnResume) {
                activityRef = WeakReference(activity)
                G4.a_2.b(activity, this)
            }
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
