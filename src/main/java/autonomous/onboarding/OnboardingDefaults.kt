package autonomous.onboarding

import di.AppComponent

/**
 * Builds the onboarding component on top of the application component.
 */
fun autonomousOnboardingComponent(): AutonomousOnboardingComponent =
    DaggerAutonomousOnboardingComponent.builder()
        .appComponent(AppComponent.get())
        .build()
