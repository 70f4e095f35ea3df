/*
 * Each create builds a fresh component chain with setAsSeen in its module and returns that
 * component's view model cast to T, ignoring modelClass.
 */
package autonomous.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactory(private val setAsSeen: Boolean) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DaggerAutonomousOnboardingViewModelComponent.builder()
            .autonomousOnboardingComponent(autonomousOnboardingComponent())
            .module(AutonomousOnboardingViewModelModule(setAsSeen))
            .build()
            .viewModel() as T
}
