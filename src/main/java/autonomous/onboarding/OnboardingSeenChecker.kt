/*
 * Answers whether the onboarding has been seen, as a boolean.
 */
package autonomous.onboarding

interface OnboardingSeenChecker {
    fun isOnboardingSeen(): Boolean
}
