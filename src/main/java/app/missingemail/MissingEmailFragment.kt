/*
 * Screen where the user enters an email and sends each edit to AccountViewModel, then shows what
 * that view model emits. onViewCreated first fits the view to the window insets, then subscribes
 * to the view model's flows and wires the submit button. Email events write text back into the
 * input. State flows show errors and turn the button and the field on or off. Other events
 * navigate up or open the new-terms dialog.
 */
package app.missingemail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import databinding.FragmentMissingEmailBinding
import flows.FlowObserver
import insets.InsetsBuilder
import insets.InsetsType
import insets.WindowInsetsHandler
import navigation.findMyNavigator
import newterms.NewTermsFragment
import text.UiText

class MissingEmailFragment : BaseFragment<FragmentMissingEmailBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentMissingEmailBinding =
        FragmentMissingEmailBinding::inflate

    /**
     * Lazy, so the view model is first requested when onViewCreated passes it to observeViewModel.
     */
    private val viewModel by lazy { createViewModel() }

    private fun createViewModel(): AccountViewModel {
        // Scoped to this fragment, so the factory runs only when the provider holds no
        // AccountViewModel for it yet.
        return ViewModelProvider(this, MissingEmailViewModelFactory).get(AccountViewModel::class.java)
    }

    private fun observeViewModel(viewModel: AccountViewModel) {
        FlowObserver.observeEvent(
            this,
            viewModel.email,
            EmailTextUpdater(binding.emailInput)
        )

        // Both callbacks are null, so only onTextChanged acts: every edit sends the whole current
        // text to the view model. Text written by EmailTextUpdater also passes through here.
        binding.emailInput.addTextChangedListener(
            EmailTextWatcher(null, null, viewModel)
        )

        FlowObserver.observeEvent(this, viewModel.navigateBack) {
            navigateUp()
        }

        FlowObserver.observeState(this, viewModel.errors) {
            showError(it)
        }
        FlowObserver.observeState(this, viewModel.submitEnabled) {
            setSubmitEnabled(it)
        }
        FlowObserver.observeState(this, viewModel.inputEnabled) {
            setEmailInputEnabled(it)
        }
        FlowObserver.observeEvent(this, viewModel.newTermsRequired) {
            showTermsDialog()
        }
    }

    private fun navigateUp() {
        findMyNavigator().navigateUp()
    }

    private fun showError(error: UiText) {
        showSnackbar(error)
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        binding.submitButton.isEnabled = enabled
    }

    private fun setEmailInputEnabled(enabled: Boolean) {
        binding.emailInput.isEnabled = enabled
    }

    private fun showTermsDialog() {
        // The dialog is shown on the parent's fragment manager under the tag "new-tos".
        NewTermsFragment.newInstance()
            .show(parentFragmentManager, "new-tos")
    }

    private fun setupClickListeners() {
        with(binding) {
            submitButton.setOnClickListener(::onSubmitClicked)
        }
    }

    private fun onSubmitClicked(view: View) {
        viewModel.submit()
    }

    private class EmailTextWatcher(
        private val beforeChanged: ((String) -> Unit)?,
        private val afterChanged: ((Editable) -> Unit)?,
        private val viewModel: AccountViewModel
    ) : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            afterChanged?.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // s is nullable; Kotlin's toString on null yields the text "null", which matters only
            // if beforeChanged is given.
            beforeChanged?.invoke(s.toString())
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            viewModel.onEmailChanged(
                email = s.toString()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handler works on the activity's window: the root view is fitted first, then the
        // handler is installed.
        WindowInsetsHandler(requireActivity().window).apply {
            fit(view, ::buildWindowInsets)
            install()
        }

        observeViewModel(viewModel)
        setupClickListeners()
    }

    private fun buildWindowInsets(builder: InsetsBuilder): InsetsType =
        InsetsType.Fit.of(InsetsType.Default)

    private class EmailTextUpdater(
        private val emailInput: EditText
    ) : Function1<String, Unit> {
        override fun invoke(text: String) {
            emailInput.setText(text)
            // setText puts the cursor at the start, so a focused field gets it moved to the end;
            // an unfocused field keeps the default.
            if (emailInput.hasFocus()) {
                emailInput.setSelection(text.length)
            }
        }
    }

}
