/*
 * Chooses whether a terms of service dialog can appear: Enabled shows a new NewTermsFragment on
 * the given fragment manager under the tag "new-tos", and Disabled only logs a warning when WARN
 * is loggable.
 */
package consent

import androidx.fragment.app.FragmentManager
import logging.LogLevel
import logging.Logger
import newterms.NewTermsFragment

internal sealed class TermsOfServiceState {

    abstract fun show(supportFragmentManager: FragmentManager)

    data object Disabled : TermsOfServiceState() {

        override fun show(supportFragmentManager: FragmentManager) {
            if (Logger.isLoggable(LogLevel.WARN)) {
                Logger.warn(
                    this,
                    "Attempted to show a Terms of Service Warning on an activity where Terms of Service Warnings are disabled",
                    null,
                )
            }
        }
    }

    data object Enabled : TermsOfServiceState() {

        override fun show(supportFragmentManager: FragmentManager) {
            // Creates a new fragment on every call, so two calls in a row add two dialogs.
            NewTermsFragment.newInstance().show(supportFragmentManager, "new-tos")
        }
    }
}
