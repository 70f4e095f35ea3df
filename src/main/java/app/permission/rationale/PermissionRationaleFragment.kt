/*
 * Shows the permission rationale screen, logs that it was shown, and passes allow and deny taps to
 * the view model. The screen is left in two cases: when the view model emits a dismiss event, or
 * when a result with the settings request code comes back. onViewCreated first fits the view to
 * the window insets, then sets up the click listeners, and last starts observing dismiss events.
 */
package app.permission.rationale

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import base.BaseFragment
import databinding.FragmentPermissionBinding
import events.ClickEvent
import events.Screen
import io.reactivex.rxjava3.disposables.CompositeDisposable as a_2
import insets.InsetsBuilder
import insets.InsetsType
import insets.WindowInsetsHandler
import fragments.SelfHandledEvent as ErrorType
import navigation.navigator
import observers.observe
import tracking.logEvent

class PermissionRationaleFragment : BaseFragment<FragmentPermissionBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPermissionBinding =
        FragmentPermissionBinding::inflate

    /**
     * The factory builds the view model through its component; viewModels keeps one instance per
     * fragment across configuration changes.
     */
    private val viewModel by viewModels<PermissionRationaleViewModel> { PermissionRationaleViewModelFactory }

    private val tracker by lazy { a_2() }

    private fun createBindingInflater(): (
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) -> FragmentPermissionBinding = bindingInflater

    override val allowBackNavigation = false

    /**
     * Only TermsOfService events are listed as handled by this screen itself.
     */
    override fun selfHandledEvents(): List<ErrorType> = listOf(ErrorType.TermsOfService)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode and data are not read, so the screen closes whether or not the user changed
        // any setting.
        when (requestCode) {
            // Coming back from the settings screen closes this screen
            REQUEST_SETTINGS_PERMISSION -> navigator.leaveScreen()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handler works on the host activity's window; the view and its options callback are
        // registered through fit before install is called.
        WindowInsetsHandler(requireActivity().window).apply {
            fit(view, ::createInsetsOptions)
            install()
        }

        logEvent(Screen.PermissionDialog)

        binding.allowButton.setOnClickListener(::onAllowClick)
        binding.cancelButton.setOnClickListener(::onDenyClick)
        viewModel.observeDismissEvents()
    }

    /**
     * An extension on the view model, so the fragment's observe helper needs the qualified this;
     * each dismiss event leaves the screen.
     */
    private fun PermissionRationaleViewModel.observeDismissEvents() {
        this@PermissionRationaleFragment.observe(dismissEvents) {
            navigator.leaveScreen()
        }
    }

    /**
     * The builder argument is ignored; every call returns the same combined default type.
     */
    private fun createInsetsOptions(builder: InsetsBuilder): InsetsType =
        InsetsType.Combined.of(InsetsType.Default)

    /**
     * The confirm click is logged before the activity is handed to the view model.
     */
    private fun onAllowClick(view: View) {
        logEvent(ClickEvent.ConfirmPermission)
        viewModel.onAllow(requireActivity())
    }

    private fun onDenyClick(view: View) {
        logEvent(ClickEvent.RejectPermission)
        viewModel.onDeny()
    }

    companion object {
        /**
         * Checked in onActivityResult, where any result with this code closes the screen.
         */
        private const val REQUEST_SETTINGS_PERMISSION = 1

        fun create() = PermissionRationaleFragment()
    }
}
