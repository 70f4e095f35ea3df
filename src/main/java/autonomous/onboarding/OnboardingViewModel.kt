/*
 * Base view model for onboarding screens, which must handle being dismissed.
 */
package autonomous.onboarding

import androidx.lifecycle.ViewModel

abstract class OnboardingViewModel : ViewModel() {
    abstract fun onDismissed()
}
