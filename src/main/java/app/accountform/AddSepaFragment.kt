/*
 * Hosts a form for a name, email and IBAN that syncs each field with AddSepaViewModel in both
 * directions. Text from the view model is written into the field, and each edit is sent back to
 * it. The IBAN field is also reformatted by IbanFormatter after every change. The submit menu item
 * logs an event and calls onSubmit. Flows from the view model then drive which fields are enabled,
 * the submit state, the progress bar, error dialogs, navigating up and suspend actions that run on
 * this fragment.
 */
package app.accountform

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import base.ConsumableHost
import databinding.FragmentAddSepaBinding
import dialog.AlertDialogBuilder
import events.BackSepaEvent
import events.SubmitSepaEvent
import insets.InsetsBuilder
import insets.InsetsType
import insets.WindowInsetsHandler
import kotlinx.coroutines.launch
import navigation.navController
import flows.observeFlow
import observe.observeSingle
import strings.StringRes
import stripe.R
import text.UiText
import tracking.logEvent
import androidx.core.widget.addTextChangedListener
import app.util3.bindText
import app.util3.setVisible

class AddSepaFragment :
    BaseFragment<FragmentAddSepaBinding>(),
    ConsumableHost {

    /**
     * The view model comes from createDefaultFactory and is scoped to this fragment's lifecycle by
     * viewModels.
     */
    private val viewModel: AddSepaViewModel by viewModels {
        createDefaultFactory()
    }
    private val helper = IbanFormatter()
    private var navigationBlocked: Boolean = false

    override val bindingInflater:
        (LayoutInflater, ViewGroup?, Boolean) -> FragmentAddSepaBinding =
            FragmentAddSepaBinding::inflate

    override fun onBackPressed(): Boolean {
        logEvent(BackSepaEvent)
        return false
    }

    /**
     * Only the request code and data are passed to the view model, not resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.handleActivityResult(requestCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views are registered with fit before install is called: the app bar takes insets as
        // padding and the scroll view as margin.
        val windowInsetsHandler = WindowInsetsHandler(requireActivity().window)
        windowInsetsHandler.fit(binding.appBar.appBarLayout) { appBarInsetMode(this) }
        windowInsetsHandler.fit(binding.scrollView) { scrollInsetMode(this) }
        windowInsetsHandler.install()
        bindMenuClick(viewModel)
        bindViewModel(viewModel)
    }

    override val allowBackNavigation: Boolean get() = !navigationBlocked

    override fun createToolbar(): Toolbar {
        val toolbar = binding.appBar.toolbarContainer.toolbar
        toolbar.title = getString(StringRes.title)
        toolbar.inflateMenu(R.menu.add_sepa)
        return toolbar
    }

    private fun bindMenuClick(viewModel: AddSepaViewModel) {
        getSubmitMenuItem().setOnMenuItemClickListener { item ->
            handleMenuClick(viewModel, item)
        }
    }

    private fun handleMenuClick(viewModel: AddSepaViewModel, item: MenuItem): Boolean {
        logEvent(SubmitSepaEvent)
        viewModel.onSubmit()
        // Returning false leaves the click unconsumed after the submit has been started.
        return false
    }

    private fun bindViewModel(viewModel: AddSepaViewModel) {
        observeFlow(viewModel.fieldsEnabled, ::setFieldsEnabled)
        val nameEditText = binding.nameEditText
        observeSingle(viewModel.nameText) { text ->
            nameEditText.setText(text)
            // Moving the cursor to the end stops a programmatic setText from leaving a focused
            // field's cursor at position 0. Because the text watcher below is also attached, this
            // setText is echoed back to onNameChanged with the same value.
            if (nameEditText.hasFocus()) {
                nameEditText.setSelection(text.length)
            }
        }
        // Each keystroke sends the full current text, not just the changed range.
        nameEditText.addTextChangedListener(
            onTextChanged = { text, _, _, _ ->
                viewModel.onNameChanged(text.toString())
            },
        )
        val emailEditText = binding.emailEditText
        observeSingle(viewModel.emailText) { text ->
            emailEditText.setText(text)
            if (emailEditText.hasFocus()) {
                emailEditText.setSelection(text.length)
            }
        }
        emailEditText.addTextChangedListener(
            onTextChanged = { text, _, _, _ ->
                viewModel.onEmailChanged(text.toString())
            },
        )
        val ibanEditText = binding.ibanEditText
        observeSingle(viewModel.ibanText) { text ->
            ibanEditText.setText(text)
            if (ibanEditText.hasFocus()) {
                ibanEditText.setSelection(text.length)
            }
        }
        ibanEditText.addTextChangedListener(
            onTextChanged = { text, _, _, _ ->
                viewModel.onIbanChanged(text.toString())
            },
            afterTextChanged = { it?.let(::formatIbanText) },
        )
        observeSingle(viewModel.mandateText) { text ->
            showMandateText(text)
        }
        observeFlow(viewModel.submitEnabled, ::setSubmitEnabled)
        observeFlow(viewModel.progressVisible, ::setProgressVisible)
        // Each emission is a suspend block with this fragment as receiver. It is launched in
        // lifecycleScope, so it is cancelled when the fragment's lifecycle is destroyed.
        observeFlow(viewModel.fragmentAction) {
            runOnFragment(it)
        }
        observeFlow(viewModel.errorDialog, ::showErrorDialog)
        observeFlow(viewModel.navigateUp, ::navigateUp)
    }

    private fun showMandateText(text: UiText) {
        binding.mandateTextView.bindText(text)
    }

    private fun showErrorDialog(text: UiText) {
        // Once the fragment is detached, context is null and the error is dropped without showing
        // a dialog.
        val c = context ?: return
        AlertDialogBuilder(c)
            .setMessage(text.resolve(c))
            .setPositiveButton(StringRes.ok, ::dismissDialog)
            .show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * The Unit parameter only matches the callback shape that observeFlow expects.
     */
    private fun navigateUp(unit: Unit) {
        navController().navigateUp()
    }

    /**
     * All three fields are switched together, so the form can never be partly editable.
     */
    private fun setFieldsEnabled(enabled: Boolean) {
        binding.nameEditText.isEnabled = enabled
        binding.emailEditText.isEnabled = enabled
        binding.ibanEditText.isEnabled = enabled
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        getSubmitMenuItem().isEnabled = enabled
    }

    private fun setProgressVisible(visible: Boolean) {
        binding.appBar.appProgressBar.setVisible(visible)
    }

    /**
     * onFragment runs with this fragment as receiver, so it can call the fragment's own members.
     */
    private fun runOnFragment(onFragment: suspend AddSepaFragment.() -> Unit) {
        lifecycleScope.launch {
            onFragment()
        }
    }

    private fun formatIbanText(iban: Editable) {
        val string = iban.toString()
        val formatted = helper.format(string)
        if (formatted != string) {
            // The whole contents, from 0 to the old length, are replaced by the formatted string.
            iban.replace(0, string.length, formatted)
        }
    }

    private fun getSubmitMenuItem(): MenuItem {
        // This lookup relies on the add_sepa menu having been inflated into the toolbar by
        // createToolbar.
        return binding.appBar.toolbarContainer.toolbar.menu.findItem(R.id.menu_submit)
    }

    /**
     * The builder argument is ignored, and the app bar always takes insets as padding.
     */
    private fun appBarInsetMode(fit: InsetsBuilder): InsetsType = InsetsType.Padding

    private fun scrollInsetMode(fit: InsetsBuilder): InsetsType = InsetsType.Margin

    private fun createDefaultFactory(): ViewModelProvider.Factory = AddSepaViewModelFactory()
}
