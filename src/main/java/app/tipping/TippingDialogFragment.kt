/*
 * Shows a tipping dialog for one ride and keeps it in step with a TippingViewModel. Clicks, focus
 * changes and typed amounts go to the view model, and each value it exposes is drawn back onto the
 * view by one handler. onCreateDialog inflates the binding whose root onCreateView then returns,
 * so the binding must exist before the view is asked for. onViewCreated starts observing, wires
 * listeners, styles the buttons and loads the ride's data. Cancel and finished sends both post an
 * empty bundle under REQUEST_KEY and dismiss.
 */
package app.tipping

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider

import core.R

import app.dialogs.createListDialog
import app.tipping.TippingInjection as AppInjection
import app.tracking.events.AnalyticsEvent
import app.tracking.events.RideTipPaymentIconTap
import app.tracking.events.TipAmountFocused
import app.tracking.events.TipButton1Tap
import app.tracking.events.TipButton2Tap
import app.tracking.events.TipButton3Tap
import app.tracking.events.TipCancelTap
import app.tracking.events.TipSendTap
import app.tracking.events.TippingScreenViewed
import app.util3.ArgumentDelegate
import app.util3.bind
import app.util3.hideKeyboard
import app.util3.setVisible

import text.UiText
import strings.StringRes
import base.BaseFragment
import ui.applyStyle
import databinding.DialogTippingBinding
import observers.observe
import observers.observeEvents as observeEvent
import optional.getOrNull
import app.dialogs.CallableTextItem as PaymentMethod
import tracking.logEvent

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.Optional

class TippingDialogFragment : DialogFragment() {

    private var _binding: DialogTippingBinding? = null
    /**
     * Throws outside the span from onCreateDialog to onDestroyView, because _binding is null
     * there.
     */
    private val binding get() = _binding!!

    /**
     * Built on first use, which is in onViewCreated, with the factory taken from the tipping
     * injection component.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, AppInjection.component().tippingViewModelFactory())
            .get(TippingViewModel::class.java)
    }

    /**
     * Set by newInstance before the dialog is shown and read once in onViewCreated to load that
     * ride's tipping data.
     */
    internal var rideId: String by ArgumentDelegate<String>()

    /**
     * One shared instance, so showAmountText can remove and re-add the exact listener that
     * setupClickListeners attached.
     */
    private val amountWatcher by lazy { AmountTextWatcher() }

    /**
     * Creates the built-in Fragment dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated here because the alert dialog needs the root view, and onCreateView hands back
        // that same root.
        _binding = DialogTippingBinding.inflate(layoutInflater)
        return MaterialAlertDialogBuilder(requireContext())
            .setView(binding.root)
            .create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference after destruction; any later binding access fails fast.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent(TippingScreenViewed)

        viewModel.observe()
        setupClickListeners()
        applyButtonStyles()

        viewModel.loadTippingData(rideId)
    }

    private fun TippingViewModel.observe() {
        observe(tipButton1Text, ::showTipButton1Message)
        observe(tipButton2Text, ::showTipButton2Message)
        observe(tipButton3Text, ::showTipButton3Message)
        observe(sendButtonEnabled, ::setSendButtonEnabled)
        observe(sendButtonText, ::showSendButtonMessage)
        observe(helperText, ::showHelperText)
        observe(amountText, ::showAmountText)
        observe(selectedTip, ::handleTipSelection)
        observe(paymentMethodText, ::showPaymentMethodMessage)
        observe(uiEvent, ::showUiEvent)
        observe(paymentMethods, ::showPaymentMethods)
        // tipResult goes through observeEvents rather than observe, and its handler dismisses the
        // dialog.
        observeEvent(tipResult, ::onTipResult)
        observe(errorStatus, ::showErrorStatus)
        observe(loadingState, ::applyLoadingState)
        observe(parentMessage, ::forwardMessageToParent)
        observe(amountCleared, ::clearAmountInput)
    }

    private fun setupClickListeners() = with(binding) {
        amountInput.addTextChangedListener(amountWatcher)

        amountInput.setOnClickListener {
            // Tapping the field puts the cursor after the last character; null text gives position
            // 0.
            amountInput.setSelection(amountInput.text?.length ?: 0)
        }

        // Gaining focus logs, swaps in the focused hint and tells the view model; losing focus
        // restores the plain hint and hides the keyboard.
        amountInput.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                logEvent(TipAmountFocused)
                amountLayout.hint = getString(R.string.tip_amount_hint_focused)
                viewModel.onAmountFocused()
            } else {
                amountLayout.hint = getString(R.string.tip_amount_hint)
                hideKeyboard(view)
            }
        }

        cancelButton.setOnClickListener {
            // The empty bundle only tells the listener under REQUEST_KEY that the dialog closed;
            // no tip data goes with it.
            setFragmentResult(REQUEST_KEY, bundleOf())
            logEvent(TipCancelTap)
            dismiss()
        }

        sendTipButton.setOnClickListener {
            // Send does not dismiss here; the dialog posts its result and closes in onTipResult
            // once the view model reports a result.
            logEvent(TipSendTap)
            // Passes the parent fragment to the view model; requireParentFragment throws
            // IllegalStateException if this dialog has no parent fragment.
            viewModel.sendTip(requireParentFragment())
        }

        tipButton1.setOnClickListener {
            logEvent(TipButton1Tap)
            // Only reports the choice; the highlight is drawn when selectedTip comes back through
            // handleTipSelection.
            viewModel.selectTip(TipOption.First)
        }

        tipButton2.setOnClickListener {
            logEvent(TipButton2Tap)
            viewModel.selectTip(TipOption.Second)
        }

        tipButton3.setOnClickListener {
            logEvent(TipButton3Tap)
            viewModel.selectTip(TipOption.Third)
        }

        paymentMethod.setOnClickListener {
            logEvent(RideTipPaymentIconTap)
            viewModel.openPaymentMethods()
        }
    }

    private fun applyButtonStyles() = with(binding) {
        tipButton1.applyStyle(StringRes.BUTTON_STYLE)
        tipButton2.applyStyle(StringRes.BUTTON_STYLE)
        tipButton3.applyStyle(StringRes.BUTTON_STYLE)
        paymentMethod.applyStyle(StringRes.BUTTON_STYLE)
    }

    private fun showTipButton1Message(message: UiText) {
        binding.tipButton1.bind(message)
    }

    private fun showTipButton2Message(message: UiText) {
        binding.tipButton2.bind(message)
    }

    private fun showTipButton3Message(message: UiText) {
        binding.tipButton3.bind(message)
    }

    private fun setSendButtonEnabled(enabled: Boolean) {
        binding.sendTipButton.isEnabled = enabled
    }

    private fun showSendButtonMessage(message: UiText) {
        binding.sendTipButton.bind(message)
    }

    private fun showHelperText(message: UiText) {
        // The helper text is resolved to a string against the current context before it is set.
        binding.amountLayout.helperText = message.resolve(requireContext())
    }

    private fun showAmountText(message: UiText) = with(binding) {
        val input = message.resolve(requireContext())
        // The amount is already the state's, so the watcher doesn't hear it again: a re-set that
        // arrives after a newer input would type the older amount back and the two would alternate.
        amountInput.removeTextChangedListener(amountWatcher)
        amountInput.setText(input)
        amountInput.addTextChangedListener(amountWatcher)
        // The cursor moves to the end only while the field is focused, e.g. text "15" puts it at
        // 2.
        if (amountInput.hasFocus()) amountInput.setSelection(input.length)
    }

    private fun handleTipSelection(option: TipOption): Unit = when (option) {
        // None clears every button in buttonLayout; the other options highlight one button.
        TipOption.None -> binding.buttonLayout.clearSelection()
        TipOption.First -> selectTipButton(binding.tipButton1)
        TipOption.Second -> selectTipButton(binding.tipButton2)
        TipOption.Third -> selectTipButton(binding.tipButton3)
    }

    private fun selectTipButton(tipButton: View) {
        // Siblings are cleared only when this button is not selected yet; re-selecting the same
        // button keeps the layout as it is.
        if (!tipButton.isSelected) binding.buttonLayout.clearSelection()
        tipButton.isSelected = true
        // Taking focus from the amount field and giving it to the root view fires the focus
        // listener, which restores the hint and hides the keyboard.
        binding.amountInput.clearFocus()
        requireView().requestFocus()
    }

    private fun showPaymentMethodMessage(message: UiText) {
        binding.paymentMethod.bind(message)
    }

    private fun showUiEvent(event: AnalyticsEvent) {
        logEvent(event)
    }

    private fun showPaymentMethods(items: List<PaymentMethod>) {
        // Here PaymentMethod is the imported alias of CallableTextItem, not payment.PaymentMethod.
        createListDialog(UiText.of(StringRes.PAYMENT_METHOD_TITLE), items)
    }

    private fun onTipResult(isDone: Boolean) {
        // The sent message appears only on success and only when the parent is a BaseFragment; the
        // result is posted and the dialog dismissed either way.
        if (isDone) {
            (requireParentFragment() as? BaseFragment<*>)?.showMessage(UiText.of(R.string.tip_sent), duration = 0)
        }
        setFragmentResult(REQUEST_KEY, bundleOf())
        dismiss()
    }

    private fun showErrorStatus(error: Optional<UiText>) {
        // An empty Optional sets the error to an empty string and turns error display off; a
        // present one shows its resolved text.
        binding.amountLayout.error = error.getOrNull()?.resolve(requireContext()).orEmpty()
        binding.amountLayout.isErrorEnabled = error.isPresent
    }

    private fun applyLoadingState(isLoading: Boolean) = with(binding) {
        // While loading, cancel, the three tip buttons and the amount layout are disabled and the
        // progress bar shown; the send button's state comes from setSendButtonEnabled instead.
        cancelButton.isEnabled = !isLoading
        tipButton1.isEnabled = !isLoading
        tipButton2.isEnabled = !isLoading
        tipButton3.isEnabled = !isLoading
        amountLayout.isEnabled = !isLoading
        progressBar.setVisible(isLoading)
    }

    private fun forwardMessageToParent(message: UiText) {
        (requireParentFragment() as? BaseFragment<*>)?.showMessage(message)
    }

    private fun clearAmountInput(isCleared: Boolean) {
        // The watcher stays attached here, so clearing the text also sends an empty amount to
        // updateAmount; false leaves the text untouched.
        if (isCleared) binding.amountInput.setText("")
    }

    /**
     * Built with no callbacks in this class, so only onTextChanged has any effect.
     */
    private inner class AmountTextWatcher(
        private val onBefore: ((String) -> Unit)? = null,
        private val onAfter: ((Editable) -> Unit)? = null,
    ) : TextWatcher {

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            onBefore?.invoke(sequence.toString())
        }

        // Passes only the digits of the typed amount to the view model.
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            // Non-digits are stripped before sending, so "$1,250" becomes "1250" and text with no
            // digits becomes an empty string.
            viewModel.updateAmount(
                sequence.toString().filter(Char::isDigit),
            )
        }

        override fun afterTextChanged(text: Editable) {
            onAfter?.invoke(text)
        }
    }

    companion object {

        /**
         * The parent's result listener must register under this same key for both cancel and
         * completed results.
         */
        const val REQUEST_KEY = "tipping_dialog_bundle"

        /**
         * Creates the tipping dialog for the given ride.
         */
        fun newInstance(rideId: String): DialogFragment =
            TippingDialogFragment().also {
                // The ride id is set on the new instance before it is returned, so onViewCreated
                // can load it later.
                it.rideId = rideId
            }
    }
}
