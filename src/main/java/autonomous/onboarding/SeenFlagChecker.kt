/*
 * Answers whether onboarding was seen by reading the repository's stored flag directly.
 */
package autonomous.onboarding

internal class SeenFlagChecker(
    private val persistenceRepository: AutonomousOnboardingRepository
) : OnboardingSeenChecker {

    override fun isOnboardingSeen(): Boolean =
        persistenceRepository.get()
}
