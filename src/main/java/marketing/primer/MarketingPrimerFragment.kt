/*
 * Shows a marketing-consent primer screen and forwards the user's choices to a view model built by
 * MarketingPrimerViewModelFactory. When the view is created it pads the view for all window
 * insets, logs a shown event and subscribes to three view-model streams: one pops the back stack,
 * one toggles both buttons, and one opens a confirmation dialog whose confirm action passes the
 * emitted value to decide. Button clicks log a tracking event before calling accept or skip, and
 * the back key calls skip too.
 */
package marketing.primer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.tracking.events.PrimerPrimaryClickEvent
import app.tracking.events.PrimerSecondaryClickEvent
import app.tracking.events.PrimerShownEvent
import observers.observe
import insets.InsetsType
import insets.WindowInsetsHandler
import marketing.primer.databinding.FragmentMarketingPrimerBinding
import navigation.navController
import resources.R
import text.UiText
import tracking.logEvent
import base.BaseFragment
import base.ConsumableHost

/**
 * Displays the primer to gain user consent for marketing.
 */
class MarketingPrimerFragment : BaseFragment<FragmentMarketingPrimerBinding>(), ConsumableHost {
  override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentMarketingPrimerBinding =
    FragmentMarketingPrimerBinding::inflate

  /**
   * Back navigation counts as skipping: skip runs first, then true is returned.
   */
  override fun onBackPressed() = true.also { viewModel.skip() }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    WindowInsetsHandler(requireActivity().window).apply {
      fit(view) { InsetsType.Padding.of(InsetsType.All) }
      install()
    }

    logEvent(PrimerShownEvent)

    viewModel.apply {
      observe(navigateNext()) { navController().popBackStack() }
      // One enabled flag drives both buttons, so they are disabled and re-enabled together.
      observe(buttonsEnabled()) { enabled ->
        binding.acceptButton.isEnabled = enabled
        binding.skipButton.isEnabled = enabled
      }
      observe(decisions()) {
        showDialog(
          UiText.of(R.string.marketing_primer_decision_title),
          confirmText = UiText.of(R.string.marketing_primer_decision_confirm),
          onConfirm = { decide(it) }
        )
      }
    }

    binding.apply {
      acceptButton.setOnClickListener { logEvent(PrimerPrimaryClickEvent); viewModel.accept() }
      skipButton.setOnClickListener { logEvent(PrimerSecondaryClickEvent); viewModel.skip() }
    }
  }

  /**
   * Creates new instances of this fragment.
   */
  companion object Factory {
    fun createFragment() = MarketingPrimerFragment()
  }

  private val viewModel: BasePresenter by viewModels { MarketingPrimerViewModelFactory() }
}
