/*
 * Decides whether the terms of service appear. Default shows them through
 * TermsOfServiceState.Enabled on the given fragment manager, and Suppressed does nothing. Being
 * sealed, these are its only two forms.
 */
package handlers

import androidx.fragment.app.FragmentManager
import consent.TermsOfServiceState

/**
 * Suppressed is for screens that show the terms of service themselves.
 */
sealed interface TermsOfServiceHandler {
    fun show(supportFragmentManager: FragmentManager)

    data object Default : TermsOfServiceHandler {
        override fun show(supportFragmentManager: FragmentManager) {
            TermsOfServiceState.Enabled.show(supportFragmentManager)
        }
    }

    data object Suppressed : TermsOfServiceHandler {
        override fun show(supportFragmentManager: FragmentManager) = Unit
    }
}
