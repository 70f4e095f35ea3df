/*
 * Shows the phone number editing screen in Compose, rendering view model state and routing every
 * UI event through dispatchEvent. After the view is created, it observes two view model streams.
 * Each captcha opens a dialog whose answer goes back through setPageTitle, or null when the dialog
 * is cancelled or dismissed. Each emitted phone number opens the pin code screen.
 */
package app.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.pages.RegistrationChange.FieldEdit
import app.pages.RegistrationChange.FocusChange
import app.pages.RegistrationChange.SubmitRequest
import app.tracking.events.BackPressed
import app.tracking.events.ClosePhoneEntry
import app.tracking.events.EditPhoneNumber
import app.ui.TopAppBar
import base.ConsumableHost
import captcha.Captcha
import captcha.CaptchaDialog
import navigation.navController
import observers.observe
import pincode.PinCodeFragment
import pincode.PinCodeFragment.Usage
import tracking.logEvent
import ui.compose.util.composeInFragmentWithState

class EditPhoneNumberFragment : Fragment(), ConsumableHost {
  /**
   * Scoped to this fragment and created by EditPhoneNumberViewModelFactory on first access.
   */
  private val viewModel: PageViewModel by viewModels { EditPhoneNumberViewModelFactory }

  /**
   * Logs the press and returns false, doing no navigation itself.
   */
  override fun onBackPressed(): Boolean {
    logEvent(BackPressed)
    return false
  }

  /**
   * The top bar's navigation click dispatches SubmitRequest, so it simply navigates up like a
   * submit.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ) = composeInFragmentWithState(
    state = {
      viewModel.state.collectAsStateWithLifecycle()
    },
    content = { state, snackx ->
      PhoneEntryContent(
        state = state.value,
        snackbarHostState = snackx,
        errors = viewModel.pageTitle,
        // Kept across recompositions so the content receives a stable callback
        remember { { event: RegistrationChange -> dispatchEvent(event) } }
      )
    },
    topBar = { state ->
      TopAppBar(
        title = stringResource(pageTitleRes()),
        onClickNavigation = { dispatchEvent(SubmitRequest) },
      )
    },
  )

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    observe(viewModel.errorPage) { showCaptchaDialog(it) }
    observe(viewModel.loadingPage) { openPhoneNumberUpdate(it) }
  }

  /**
   * FieldEdit is logged and its text sent to setPageUrl; FocusChange and SubmitRequest both
   * navigate up, and only FocusChange logs an event first.
   */
  private fun dispatchEvent(event: RegistrationChange) {
    when (event) {
      is FieldEdit -> {
        logEvent(EditPhoneNumber)
        viewModel.setPageUrl(event.value)
      }
      FocusChange -> {
        logEvent(ClosePhoneEntry)
        navController.navigateUp()
      }
      SubmitRequest -> {
        navController.navigateUp()
      }
    }
  }

  /**
   * The three callbacks feed either the answer or its absence back to the view model.
   */
  private fun showCaptchaDialog(captcha: Captcha) {
    CaptchaDialog.create(requireContext(), captcha, ::submitCaptchaSolution, this::onCaptchaCancelled, this::onCaptchaDismissed).show()
  }

  private fun submitCaptchaSolution(solution: String) {
    viewModel.setPageTitle(solution)
  }

  /**
   * Cancelling and dismissing both clear the answer with null.
   */
  private fun onCaptchaCancelled() {
    viewModel.setPageTitle(null)
  }

  private fun onCaptchaDismissed() {
    viewModel.setPageTitle(null)
  }

  /**
   * The pin code destination is built from the emitted phone number.
   */
  private fun openPhoneNumberUpdate(phoneNumber: String) {
    navController.open(pinCodeFragment(phoneNumber))
  }
}
