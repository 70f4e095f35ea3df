/*
 * Shows the onboarding content as a cancelable dialog and turns its result into side effects: a
 * skip logs the optional analytics event, and every close path dismisses the dialog. onDismiss
 * forwards each dismissal to a view model built from setAsSeen, and newInstance sets both
 * argument-backed properties at construction, before the dialog is shown.
 */
package autonomous.onboarding

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.tracking.events.AnalyticsEvent
import app.util3.ArgumentDelegate
import app.util3.ClearableValueDelegate as NullableArgumentDelegate
import tracking.logEvent
import ui.compose.util.composeInFragment

class AutonomousOnboardingDialog : DialogFragment() {

    /**
     * viewModels is lazy, so the factory reads setAsSeen only when onDismiss first touches the
     * view model.
     */
    private val viewModel by viewModels<OnboardingViewModel> { ViewModelFactory(setAsSeen) }
    internal var setAsSeen: Boolean by ArgumentDelegate()
    internal var skipAnalyticsEvent: AnalyticsEvent? by NullableArgumentDelegate()

    fun show(manager: FragmentManager) {
        super.show(manager, "AutonomousOnboardingDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = composeInFragment {
        AutonomousOnboardingContent { skip ->
            if (skip) skipAnalyticsEvent?.let { logEvent(it) }
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        viewModel.onDismissed()
        super.onDismiss(dialog)
    }

    companion object {

        fun newInstance(
            setAsSeen: Boolean = false,
            skipAnalyticsEvent: AnalyticsEvent? = null
        ): AutonomousOnboardingDialog = AutonomousOnboardingDialog().apply {
            this.setAsSeen = setAsSeen
            this.skipAnalyticsEvent = skipAnalyticsEvent
        }
    }
}
