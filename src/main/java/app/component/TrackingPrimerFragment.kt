/*
 * Shows a tracking primer screen whose accept and dismiss buttons forward to a view model, and
 * reacts to that view model's streams. onViewCreated installs window insets, logs an event, wires
 * the buttons and then subscribes to each stream. Each uiState emission navigates up, loading
 * supplies the privacy-policy URL, selection toggles both buttons, errors become messages and
 * searchQuery drives a retry snackbar.
 */
package app.component

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar
import databinding.FragmentTrackingPrimerBinding
import events.BookingItem
import events.BookingListState
import insets.InsetsBuilder
import insets.InsetsType
import insets.WindowInsetsHandler
import messages.showSnackbar
import navigation.findNavigator
import observers.observe
import strings.StringRes
import text.UiText
import tracking.logEvent
import base.BaseFragment
import base.ConsumableHost
import ui.applyDefaultAccessibilityOverride
import ui.applyStringResourceContentDescription
import app.util3.openUrl

internal class TrackingPrimerFragment : BaseFragment<FragmentTrackingPrimerBinding>(), ConsumableHost {

  companion object {

    fun newInstance() = TrackingPrimerFragment()
  }

  private val viewModel: TrackingPrimerViewModel by viewModels { TrackingPrimerViewModelFactory }

  override val bindingInflater = FragmentTrackingPrimerBinding::inflate
  private var snackbar: Snackbar? = null
  override val allowBackNavigation = false

  /**
   * Asks the view model to clear, the same action as the dismiss button, and returns true.
   */
  override fun onBackPressed(): Boolean {
    viewModel.onClear()
    return true
  }

  override fun setupViews() {
    // Sends a focused event for the title, so accessibility services are pointed at it as the
    // views are set up.
    binding.titleTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

    binding.titleTextView.applyDefaultAccessibilityOverride()
    binding.privacyPolicyLink.applyStringResourceContentDescription(StringRes.linkDescription)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Fits the root view with the style below, then installs the handler on the activity's window.
    WindowInsetsHandler(requireActivity().window).apply {
      fit(view) { buildStatusBarStyle(this) }
      install()
    }

    logEvent(BookingListState)

    setupClickListeners()

    observeViewModel(viewModel)
  }

  private fun observeViewModel(viewModel: TrackingPrimerViewModel) {
    // The emitted value is ignored, so any uiState emission navigates up.
    observe(viewModel.uiState) { navigateBack(it) }
    observe(viewModel.loading) { bindPrivacyPolicyLink(it) }
    observe(viewModel.selection) { setButtonsEnabled(it) }
    observe(viewModel.errors) { showMessage(it) }
    observe(viewModel.searchQuery) { updateSnackbar(viewModel, it) }
  }

  private fun navigateBack(unit: Unit) = findNavigator().navigateUp()

  /**
   * Each emission resets the link text and replaces the click listener, so a click opens the most
   * recent URL.
   */
  private fun bindPrivacyPolicyLink(url: String) {
    binding.privacyPolicyLink.text = getString(R.string.privacy_policy_link)
    binding.privacyPolicyLink.setOnClickListener { openPrivacyPolicy(url, it) }
  }

  private fun openPrivacyPolicy(url: String, view: View) {
    logEvent(BookingItem)
    // When the fragment has no activity, the event is still logged but nothing opens.
    activity?.openUrl(url)
  }

  private fun setButtonsEnabled(enabled: Boolean) {
    binding.acceptButton.isEnabled = enabled
    binding.dismissButton.isEnabled = enabled
  }

  private fun showMessage(text: UiText) = show(text)

  // Any state other than "enabled with no snackbar yet" dismisses and forgets the current snackbar.
  private fun updateSnackbar(viewModel: TrackingPrimerViewModel, enabled: Boolean) {
    // Example: true with none shown creates and keeps one, and a second true dismisses it. If
    // showSnackbar returns null, the field stays null and the next true tries again.
    snackbar = when {
      enabled && snackbar == null ->
        showSnackbar(
          message = UiText.CREATOR.fromResource(StringRes.errorMessage),
          duration = Snackbar.LENGTH_INDEFINITE,
          actionText = UiText.CREATOR.fromResource(StringRes.retry),
          action = viewModel::onRetryClicked,
          isDismissible = false
        )?.apply { show() }
      else -> {
        snackbar?.dismiss()
        null
      }
    }
  }

  private fun setupClickListeners() {
    binding.dismissButton.setOnClickListener { onDismissClicked(it) }
    binding.acceptButton.setOnClickListener { onDetailsClicked(it) }
  }

  private fun onDetailsClicked(view: View) = viewModel.onAccept()

  private fun onDismissClicked(view: View) = viewModel.onClear()

  /**
   * Pads for all inset types, whatever builder is passed.
   */
  private fun buildStatusBarStyle(builder: InsetsBuilder) = InsetsType.Padding.of(InsetsType.All)
}
