/*
 * Stores one boolean, set by markAsSeen and read back by get().
 */
package autonomous.onboarding

interface AutonomousOnboardingRepository {
    fun markAsSeen()
    fun get(): Boolean
}
