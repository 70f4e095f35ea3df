/*
 * A process-wide singleton that fetches the onboarding-seen checker from the autonomous onboarding
 * component.
 */
package onboarding

import autonomous.onboarding.OnboardingSeenChecker
import autonomous.onboarding.autonomousOnboardingComponent

/** Whether the autonomous-shuttle onboarding was seen. */
class OnboardingModule private constructor() {
    /**
     * Calls autonomousOnboardingComponent() on every call; nothing is cached here.
     */
    fun onboardingStates(): OnboardingSeenChecker = autonomousOnboardingComponent().onboardingSeenChecker()

    companion object {
        private val instance = OnboardingModule()

        fun get() = instance
    }
}
