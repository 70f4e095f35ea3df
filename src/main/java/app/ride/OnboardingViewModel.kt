package app.ride

import autonomous.onboarding.OnboardingSeenChecker
import io.reactivex.rxjava3.core.Completable

/** When to show the autonomous-shuttle onboarding on the ride screen. */
interface OnboardingViewModel {
    val onboardingSignal: Completable
}

/** Whether the autonomous onboarding was seen, in the call form the ride screen uses. */
internal operator fun OnboardingSeenChecker.invoke(): Boolean = isOnboardingSeen()
