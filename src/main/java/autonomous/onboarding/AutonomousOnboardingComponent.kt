/*
 * Exposes the onboarding repository and a checker that reads it.
 */
package autonomous.onboarding

interface AutonomousOnboardingComponent {
    fun autonomousOnboardingRepository(): AutonomousOnboardingRepository
    fun onboardingSeenChecker(): OnboardingSeenChecker
}
