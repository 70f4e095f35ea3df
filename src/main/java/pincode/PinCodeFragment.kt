/*
 * Runs the screen where the user enters the PIN code sent to their phone number: typed text,
 * button clicks and captcha results go to PinCodeViewModel, and the events and flows it emits
 * update the views. The phone number and usage are stored as fragment arguments by create and are
 * read by the view-model factory, by the description and email text, and by success navigation.
 * onViewCreated sets up insets, turns off autofill, subscribes to the view model, calls start and
 * only then attaches the input and click listeners. When verification succeeds, usage decides
 * whether the screen pops back or moves on to the next step.
 */
package pincode

import strings.StringRes
import navigation.navController
import text.UiText
import text.UiText.CREATOR.ofRes
import text.UiText.CREATOR.ofText
import app.tracking.events.EditPhoneNumberEvent
import app.tracking.events.NotReceivedEvent
import app.util3.ArgumentDelegate
import utils.focus
import app.util3.hide
import utils.hideInvisible
import utils.onTextChanged
import app.util3.show
import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import ui.PhoneNumberFormatter
import ui.applyTextStyle
import ui.asHeading
import ui.isTablet
import ui.startChooser
import observers.observe
import insets.InsetsType.Ime
import insets.InsetsType.Unset
import insets.WindowInsetsHandler
import fragments.SelfHandledEvent as ErrorType
import databinding.FragmentLoginPinCodeBinding
import tracking.logEvent
import captcha.Captcha
import captcha.CaptchaDialog

internal class PinCodeFragment : BaseFragment<FragmentLoginPinCodeBinding>() {

    companion object {
        /**
         * Both values are written through the argument delegates, so they must be set here before
         * the view model is first requested. usage defaults to REGISTRATION when the caller leaves
         * it out.
         */
        fun create(
                userPhoneNumber: String,
                usage: Usage = Usage.REGISTRATION
        ): PinCodeFragment = PinCodeFragment().apply {
            phoneNumber = userPhoneNumber
            this.usage = usage
        }
    }

    private var hasPendingNavigation = false
    /**
     * Back navigation is allowed only while hasPendingNavigation is false.
     */
    override val allowBackNavigation: Boolean
        get() = !hasPendingNavigation

    override fun selfHandledEvents(): List<ErrorType> = listOf(ErrorType.TermsOfService, ErrorType.Unauthorized)

    enum class Usage { REGISTRATION, PHONENUMBER_UPDATE }

    private var phoneNumber by ArgumentDelegate<String>()
    private var usage by ArgumentDelegate<Usage>()

    /**
     * Built lazily by the factory on first access, so phoneNumber and usage must already be in the
     * arguments at that point.
     */
    private val viewModel: PinCodeViewModel by viewModels { createViewModelFactory() }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentLoginPinCodeBinding =
            FragmentLoginPinCodeBinding::inflate

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return PinCodeViewModelFactory(
                userPhoneNumber = phoneNumber,
                usage = usage
        )
    }

    /**
     * Links each view-model event or flow to the handler of the same purpose. onViewCreated calls
     * this before viewModel.start().
     */
    private fun observeViewModel(viewModel: PinCodeViewModel) = viewModel.run {
        observe(successEvent, ::onSuccessNavigate)
        observe(clearPinEvent, ::clearPinInput)
        observe(errorEvent, ::showError)
        observe(emailDataEvent, ::onEmailDataReceived)
        observe(resendStateFlow, ::updateResendState)
        observe(resendEnabledFlow, ::updateResendEnabled)
        observe(pinInputEnabledFlow, ::updatePinInputEnabled)
        observe(loadingFlow, ::updateLoading)
        observe(progressMessageFlow, ::showProgressMessage)
        observe(captchaEvent, ::showCaptcha)
    }

    private fun updateResendEnabled(enabled: Boolean) {
        binding.resendCode.isEnabled = enabled
    }

    private fun updatePinInputEnabled(enabled: Boolean) {
        binding.pinCodeEditText.isEnabled = enabled
    }

    private fun updateLoading(loading: Boolean) {
        val progressView = binding.progressView
        if (loading) {
            progressView.show()
        } else {
            progressView.hide()
        }
    }

    private fun showProgressMessage(message: UiText) {
        binding.progressView.setText(message)
    }

    private fun showCaptcha(captcha: Captcha) {
        val context = requireContext()
        CaptchaDialog.create(
            context = context,
            captcha = captcha,
            onSolved = ::onCaptchaSolved,
            onCancelled = ::onCaptchaCancelled,
            onDismissed = ::onCaptchaDismissed
        ).show()
    }

    private fun onCaptchaSolved(solution: String) {
        viewModel.onCaptchaSolved(solution = solution)
    }

    /**
     * A cancelled captcha and a dismissed captcha both lead to the same view-model call.
     */
    private fun onCaptchaCancelled() {
        viewModel.onCaptchaDismissed()
    }

    private fun onCaptchaDismissed() {
        viewModel.onCaptchaDismissed()
    }

    /**
     * The parameter only fits the observe signature for events that carry no data.
     * PHONENUMBER_UPDATE returns to the previous screen; any other usage moves on to the next
     * step.
     */
    private fun onSuccessNavigate(Unit: Unit) {
        if (usage == Usage.PHONENUMBER_UPDATE) {
            navController.popBackStack()
        } else {
            navController.navigateToNextStep()
        }
    }

    private fun clearPinInput(Unit: Unit) {
        binding.pinCodeEditText.text?.clear()
    }

    private fun showError(error: UiText) {
        showMessage(error)
    }

    private fun onEmailDataReceived(emailData: String) {
        openEmailApp(emailData)
    }

    private fun updateResendState(state: ResendState) {
        // The three states decide which of the countdown, the resend button and the not-received
        // link are visible. Countdown hides the button while the timer runs, and Enabled hides the
        // timer and shows the button again.
        when (state) {
            is ResendState.Exhausted -> {
                binding.verificationNotReceived.apply {
                    show()
                    // The two status strings are joined with a space and spoken aloud, so
                    // screen-reader users hear that resending is no longer possible.
                    val message = "${getString(R.string.resendCodeStatus)} ${getString(R.string.resendCodeWait)}"
                    announceForAccessibility(message)
                }
                binding.resendCodeCountdown.hideInvisible()
            }
            is ResendState.Countdown -> {
                updateResendCountdown(state.seconds)
                binding.resendCode.hideInvisible()
            }
            is ResendState.Enabled -> {
                binding.resendCodeCountdown.hideInvisible()
                binding.resendCode.show()
            }
        }
    }

    private fun setupPinViews() {
        val activity = requireActivity()
        // The PIN field gets focus automatically only when the device is not a tablet.
        if (!isTablet(activity)) {
            binding.pinCodeEditText.focus()
        }
        // The description inserts the formatted phone number into the pinCodeDescription template.
        binding.description.text = getString(
                R.string.pinCodeDescription, PhoneNumberFormatter.format(phoneNumber)
        )
        binding.pinCodeEditText.onTextChanged(::onPinTextChanged)
        binding.verificationNotReceived.setOnClickListener { onNotReceivedClicked(it) }
        binding.editPhonenumberTextView.setOnClickListener { onEditPhoneNumberClicked(it) }
        binding.resendCode.setOnClickListener { onResendClicked(it) }
        // Stops screen readers from announcing every tick of the countdown text.
        binding.resendCodeCountdown.setAnnouncementFilter()
    }

    private fun onPinTextChanged(text: CharSequence) {
        // Each edit sends the whole current text of the field, not only the changed characters.
        viewModel.onPinChanged(text.toString())
    }

    private fun onNotReceivedClicked(view: View) {
        logEvent(NotReceivedEvent)
        viewModel.onNotReceivedClicked()
    }

    private fun onEditPhoneNumberClicked(view: View) {
        logEvent(EditPhoneNumberEvent)
        navController.popBackStack()
    }

    private fun onResendClicked(view: View) {
        viewModel.onResendClicked()
    }

    private fun openEmailApp(address: String) {
        // Opens a chooser addressed to the given email address, with a body that includes the
        // user's phone number. If no app can handle it, the ActivityNotFoundException is passed to
        // onEmailAppNotFound.
        startChooser(
            emailAddress = address.ofText,
            title = R.string.chooseEmailApp.ofRes,
            text = R.string.emailBody.ofRes(phoneNumber),
            subject = R.string.emailSubject.ofRes,
            onAppNotFound = ::onEmailAppNotFound,
        )
    }

    private fun onEmailAppNotFound(e: ActivityNotFoundException) {
            showMessage(
                    title = StringRes.noEmailAppTitle.ofRes,
                    message = StringRes.noEmailAppMessage.ofRes
            )
        }

    override fun applyTextStyles() = binding.run {
        headlineTextView.asHeading()
        editPhonenumberTextView.applyTextStyle(StringRes.textStyle)
        verificationNotReceived.applyTextStyle(StringRes.textStyle)
        resendCode.applyTextStyle(StringRes.textStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // The root view is fitted with Ime.consume(Unset) and the progress view with Unset.
        // install() is called after both fits are registered.
        WindowInsetsHandler(activity.window).apply {
            fit(view) { Ime.consume(Unset) }
            fit(binding.progressView) { Unset }
            install()
        }
        disableAutofill()
        observeViewModel(viewModel)
        viewModel.start()
        setupPinViews()
    }

    private fun disableAutofill() {
        // The decor view and all of its descendants are excluded from autofill, which covers the
        // PIN field.
        activity?.window?.decorView?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }

    private fun TextView.setAnnouncementFilter() {
        // Do not announce updates of countdown
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                // Only TYPE_WINDOW_CONTENT_CHANGED events are dropped. Every other event type,
                // such as focus, still gets the default population.
                if (event.eventType != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
                    super.onPopulateAccessibilityEvent(host, event)
            }
        })
    }

    private fun updateResendCountdown(seconds: Int) {
        binding.resendCodeCountdown.apply {
            show()
            // seconds acts as both the plural quantity and the format argument. For example, 1
            // selects the singular form and 30 selects the plural form. The contentDescription
            // uses a separate plural resource for what screen readers speak.
            text = resources.getQuantityString(R.plurals.resendCountdown, seconds, seconds)
            contentDescription = context.resources.getQuantityString(R.plurals.resendCountdownDescription, seconds, seconds)
        }
    }
}
