/*
 * Exposes a Completable onboarding signal for the view model. The choice between the state-driven
 * stream and an immediate completion is made once, when the gate is built.
 */
package app.ride

import knot.Knot
import autonomous.onboarding.OnboardingSeenChecker as IsAutonomousOnboardingSeenAction
import ridestate.RideState
import ridestate.RideStatus
import io.reactivex.rxjava3.core.Completable
import app.util3.flatMapMaybeNullable

/**
 * Completes once a loaded ride with a seen offer is assigned; completes
 * immediately when the autonomous onboarding was already seen.
 */
internal class OnboardingVisibilityGate(
    private val isAutonomousOnboardingSeenAction: IsAutonomousOnboardingSeenAction,
    knot: Knot<RideState>,
) : OnboardingViewModel {
    /**
     * Read once at construction, so a later change to the seen flag does not switch which signal
     * is exposed.
     */
    private val shouldShowOnboarding = !isAutonomousOnboardingSeenAction()

    /**
     * toSingle fails with an error if the state stream ends before any element passes the filters.
     */
    private val onboardingStream =
        knot.state
            .flatMapMaybeNullable { it as? RideState.RideLoaded }
            .filter {
                // A missing seen marker counts as not seen.
                it.offer.seen?.isSeen ?: false
            }
            .filter { it.status is RideStatus.Assigned }
            .firstElement()
            .toSingle()
            .ignoreElement()

    override val onboardingSignal: Completable = if (shouldShowOnboarding) {
        onboardingStream
    } else {
        Completable.complete()
    }
}
