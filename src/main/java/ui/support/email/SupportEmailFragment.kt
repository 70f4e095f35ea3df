/*
 * Shows a screen whose submit button opens an email app. The email is addressed to the support
 * address given to newInstance, and its subject and body come from string resources. The address
 * is kept in the fragment arguments through ArgumentDelegate. onViewCreated applies window insets
 * to the app bar and the content, then wires up the button. Button taps and back presses are
 * tracked as events. When no email app exists, the failure is logged and a message is shown.
 */
package ui.support.email

import resources.ResourceStrings
import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.tracking.events.MenuAccountConcessionApplyCtaTap
import app.tracking.events.MenuAccountConcessionBackCtaTap
import app.util3.ArgumentDelegate
import base.BaseFragment
import base.ConsumableHost
import base.sendEmail
import binding.FragmentConcessionaryFareBinding
import strings.StringRes
import insets.InsetsType
import insets.WindowInsetsHandler
import logging.LogLevel
import logging.Logger
import text.UiText
import tracking.logEvent

internal class SupportEmailFragment : BaseFragment<FragmentConcessionaryFareBinding>(), ConsumableHost {

    override val bindingInflater =
        { layoutInflater: LayoutInflater, viewGroup: ViewGroup?, attachToParent: Boolean ->
            FragmentConcessionaryFareBinding.inflate(
                layoutInflater,
                viewGroup,
                attachToParent,
            )
        }

    /**
     * This is read only inside the click listener, so the value set by newInstance is the one used
     * when the button is tapped.
     */
    private var supportEmailArg: String by ArgumentDelegate()

    override fun createToolbar(): Toolbar =
            binding.includedBinding.toolbarBinding.toolbar.apply {
                title = getString(ResourceStrings.toolbarTitle)
            }

    override fun onBackPressed(): Boolean {
        logEvent(MenuAccountConcessionBackCtaTap)
        // Every back press is tracked, and the result is always false.
        return false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val insetsHandler = WindowInsetsHandler(requireActivity().window)

        insetsHandler.fit(binding.includedBinding.appBarLayout) { InsetsType.AppBar }
        insetsHandler.fit(view) { InsetsType.Content }
        // install runs only after both views are registered with their inset types.
        insetsHandler.install()

        setupEmailButton()
    }

    private fun setupEmailButton() {
        // Subject and body are read once when the view is created, not on each tap.
        val subject: String = resources.getString(ResourceStrings.emailSubject)
        val body: String = resources.getString(ResourceStrings.emailBody)

        binding.submitButton.setOnClickListener {
            logEvent(MenuAccountConcessionApplyCtaTap)

            sendEmail(
                fragment = this,
                to = UiText.fromString(supportEmailArg),
                subject = UiText.fromString(subject),
                text = UiText.fromString(body),
                selector = UiText.NONE,
                onEmailNotFoundBlock = ::onEmailNotFound
            )
        }
    }

    /**
     * sendEmail calls this when no activity is found. The warning is logged only when WARN logging
     * is enabled. A message with an OK button is shown either way.
     */
    private fun onEmailNotFound(e: ActivityNotFoundException) {
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.log(this, "No email client installed", e)
        }
        showMessage(
            message = UiText.fromResource(StringRes.NO_EMAIL_CLIENT),
            button = UiText.fromResource(StringRes.OK)
        )
    }

    companion object {
        /**
         * The argument is set right after construction, before the fragment is attached or shown.
         */
        fun newInstance(supportEmail: String) = SupportEmailFragment().apply {
            this.supportEmailArg = supportEmail
        }
    }
}
