/*
 * Builds one onboarding repository from the app's shared preferences and hands it out. The Builder
 * needs an AppComponent before build(). Every checker returned by onboardingSeenChecker wraps that
 * same repository instance.
 */
package autonomous.onboarding

import dagger.internal.Preconditions
import injection.AppComponent

class DaggerAutonomousOnboardingComponent private constructor(
    appComponent: AppComponent,
) : AutonomousOnboardingComponent {
    /**
     * The repository is created on first use and then kept, so it and every checker share one
     * instance per component.
     */
    private val repository: AutonomousOnboardingRepository by lazy {
        PersistenceRepositoryFactory().createRepository(appComponent.sharedPreferences())
    }

    override fun autonomousOnboardingRepository(): AutonomousOnboardingRepository = repository

    override fun onboardingSeenChecker(): OnboardingSeenChecker = SeenFlagChecker(repository)

    class Builder internal constructor() {
        private var appComponent: AppComponent? = null

        fun appComponent(appComponent: AppComponent): Builder = apply {
            this.appComponent = Preconditions.checkNotNull(appComponent)
        }

        fun build(): AutonomousOnboardingComponent {
            // Throws when appComponent was never set, so the !! below cannot fail.
            Preconditions.checkBuilderRequirement(appComponent, AppComponent::class.java)
            return DaggerAutonomousOnboardingComponent(appComponent!!)
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
