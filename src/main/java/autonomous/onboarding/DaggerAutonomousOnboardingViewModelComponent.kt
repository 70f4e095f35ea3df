/*
 * Builds the onboarding view model from a component and a module, both of which must be set on the
 * Builder. viewModel() takes the component's repository and passes it to the module. As a result,
 * each call returns a new view model, and all of them share that repository.
 */
package autonomous.onboarding

import dagger.internal.Preconditions

class DaggerAutonomousOnboardingViewModelComponent private constructor(
    private val component: AutonomousOnboardingComponent,
    private val module: AutonomousOnboardingViewModelModule,
) {
    fun viewModel(): OnboardingViewModel = module.provideViewModel(component.autonomousOnboardingRepository())

    class Builder internal constructor() {
        private var component: AutonomousOnboardingComponent? = null
        private var module: AutonomousOnboardingViewModelModule? = null

        fun autonomousOnboardingComponent(component: AutonomousOnboardingComponent): Builder = apply {
            this.component = Preconditions.checkNotNull(component)
        }

        fun module(module: AutonomousOnboardingViewModelModule): Builder = apply {
            this.module = Preconditions.checkNotNull(module)
        }

        // build() throws for each missing part, naming that part's class; the setters already
        // reject null when called.
        fun build(): DaggerAutonomousOnboardingViewModelComponent {
            Preconditions.checkBuilderRequirement(component, AutonomousOnboardingComponent::class.java)
            Preconditions.checkBuilderRequirement(module, AutonomousOnboardingViewModelModule::class.java)
            return DaggerAutonomousOnboardingViewModelComponent(component!!, module!!)
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
