/*
 * Shows a cancellation priming message with either an open-app action or an OK group, depending on
 * whether a public transport URI was supplied. The two factory functions set the same arguments
 * and differ only in whether leaving the screen finishes the whole workflow or just navigates up.
 * On view creation it applies window insets, logs the optional analytics event, fills the views
 * from the arguments and wires the buttons. Dismiss, cancel and back all leave through
 * navigateBack, while open-app stays on screen.
 */
package cancellation.priming

import app.tracking.events.AnalyticsEvent
import analytics.CancelClickedEvent
import analytics.DismissClickedEvent
import analytics.OpenAppClickedEvent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import base.ConsumableHost
import base.consume
import cancellation.priming.databinding.FragmentCancellationPrimingBinding
import app.util3.ArgumentDelegate
import app.util3.TextChanges
import common.UriArgumentDelegate
import app.util3.setVisible
import core.R
import insets.InsetsType
import insets.WindowInsetsHandler
import navigation.NavControllers
import text.UiText as TextRef
import tracking.logEvent
import snackbar.makeSnackbar

class CancellationPrimingFragment : BaseFragment<FragmentCancellationPrimingBinding>(), ConsumableHost {

  // Event that is logged once the view has been created
  private var listener: AnalyticsEvent? = null

  private var messageArg by ArgumentDelegate<TextRef>()
  private var publicTransportUriArg by UriArgumentDelegate()
  /**
   * Read in navigateBack to choose between finishWorkflow and navigateUp. Each factory sets it
   * explicitly.
   */
  private var finishesWorkflow by ArgumentDelegate<Boolean>()

  override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCancellationPrimingBinding =
    FragmentCancellationPrimingBinding::inflate

  /**
   * Always reports the back press as handled, so leaving goes through navigateBack and honours
   * finishesWorkflow. No analytics event is logged on this path.
   */
  override fun onBackPressed(): Boolean {
    navigateBack()
    return true
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val insetsHandler = WindowInsetsHandler(requireActivity().window)
    // The lambda supplies the type property, padding of InsetsType.Type, and fitting happens
    // before the handler is installed.
    insetsHandler.fit(view) { type }
    insetsHandler.install()

    // The optional event is logged on every view creation, so it fires again if the view is
    // recreated.
    listener?.let(::logEvent)
    updateViews()

    bindClickListeners()

    view.consume()
  }

  private fun bindClickListeners() {
    binding.dismissButton.setOnClickListener(::onDismissClicked)
    binding.cancelButton.setOnClickListener(::onCancelClicked)
    binding.openAppButton.setOnClickListener(::onOpenAppClicked)
  }

  private fun onDismissClicked(view: View) {
    logEvent(DismissClickedEvent)
    navigateBack()
  }

  private fun onCancelClicked(view: View) {
    logEvent(CancelClickedEvent)
    navigateBack()
  }

  /**
   * Unlike the other buttons, this one does not navigate away. With no URI it only logs the event,
   * though updateViews hides the open-app group in that case.
   */
  private fun onOpenAppClicked(view: View) {
    logEvent(OpenAppClickedEvent)
    val publicTransportUri = publicTransportUriArg
    if (publicTransportUri != null) {
      val launchTransportIntent = Intent(Intent.ACTION_VIEW).apply {
        data = publicTransportUri
      }

      // If no installed app can handle ACTION_VIEW for the URI, a generic unknown-error snackbar
      // with an OK action is shown, provided makeSnackbar returns one.
      try {
        startActivity(launchTransportIntent)
      } catch (e: ActivityNotFoundException) {
        makeSnackbar(this,
          TextRef.stringRes(R.string.core_module_label_unknown_error),
          actionLabel = TextRef.stringRes(R.string.core_module_action_ok)
        )?.show()
      }
    }
  }

  private fun updateViews() {
    with(binding) {
      TextChanges.setText(messageView, messageArg)

      // Exactly one of the two groups is visible. A non-null URI shows the open-app group, and
      // null shows the OK group.
      openAppGroup.setVisible(publicTransportUriArg != null)
      okGroup.setVisible(publicTransportUriArg == null)
    }
  }

  private fun navigateBack() {
    if (finishesWorkflow) NavControllers.find(this).finishWorkflow() else NavControllers.find(this).navigateUp()
  }

  private val type: InsetsType
    get() = InsetsType.Padding.of(InsetsType.Type)

  companion object {

    // Callers may omit the URI and the event. With no URI the screen shows the OK group, and
    // leaving it calls navigateUp.
    fun newInstance(
      message: TextRef,
      publicTransportUri: Uri? = null,
      listener: AnalyticsEvent? = null
    ): CancellationPrimingFragment = CancellationPrimingFragment().apply {
      messageArg = message
      publicTransportUriArg = publicTransportUri
      finishesWorkflow = false
      this.listener = listener
    }

    // Takes the same arguments as newInstance but without defaults. Leaving this screen finishes
    // the workflow.
    fun newInstanceFinishing(
      message: TextRef,
      publicTransportUri: Uri?,
      listener: AnalyticsEvent?
    ): CancellationPrimingFragment = CancellationPrimingFragment().apply {
      messageArg = message
      publicTransportUriArg = publicTransportUri
      finishesWorkflow = true
      this.listener = listener
    }
  }
}
