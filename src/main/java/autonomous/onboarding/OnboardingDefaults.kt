package autonomous.onboarding

import injection.AppComponent

/**
 * Builds the onboarding component on top of the application component.
 */
fun autonomousOnboardingComponent(): AutonomousOnboardingComponent =
    DaggerAutonomousOnboardingComponent.builder()
        .appComponent(AppComponent.get())
        .build()
