/*
 * Derives the analytics tracking state from two sources: the bootstrap's analyticsTracking feature
 * flag and the user's analytics consent from the profile. The bootstrap is fetched as a one-shot
 * single, and switchMap runs it again each time the signed-in flag changes. combineLatest pairs
 * the latest flag with the latest consent, and TrackingStateCombiner maps each pair to a state.
 */
package tracking

import bootstrap.BootstrapRepository
import bootstrap.fetch
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import optional.getOrNull
import optional.isEmpty
import app.user.UserProfile
import app.user.UserProfileRepository
import java.util.Optional

internal class BootstrapTrackingConfiguration(
    private val bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
) : TrackingConfiguration {

    override fun observeTrackingState(): Observable<TrackingState> {
        val bootstrapConfigurationO: Observable<Boolean> = rxSingle(Dispatchers.Unconfined) {
            val response = bootstrapRepository.fetch()
            val bootstrapConfiguration = response?.provider
            val trackingConfiguration = bootstrapConfiguration?.features?.analyticsTracking
            // A missing response, provider, features or flag all count as tracking off.
            return@rxSingle trackingConfiguration ?: false
        }.toObservable()

        val userProfileO: Observable<Optional<Boolean>> = userProfileRepository.observeUserProfile().map(::mapProfileOptional)

        // A bootstrap fetched while signed out is refused, so each sign-in fetches it anew.
        val signedInO: Observable<Boolean> = userProfileRepository.observeUserProfile().map { it.isPresent }.distinctUntilChanged()

        // combineLatest emits nothing until both the bootstrap fetch and the profile have emitted;
        // after that, each new profile reruns the combiner with the last flag.
        return Observable.combineLatest(signedInO.switchMap { bootstrapConfigurationO }, userProfileO, TrackingStateCombiner())
    }

    private class TrackingStateCombiner : BiFunction<Boolean, Optional<Boolean>, TrackingState> {
        override fun apply(t1: Boolean, t2: Optional<Boolean>): TrackingState {
            val bootstrapTracking = t1
            val profileTracking = t2

            return when {
                // Example: flag true with no profile or no recorded consent gives DecisionPending,
                // flag true with consent false gives Inactive, and flag false always gives
                // Inactive.
                bootstrapTracking && profileTracking.isEmpty -> TrackingState.DecisionPending
                bootstrapTracking && profileTracking.getOrNull == true -> TrackingState.Active
                else -> TrackingState.Inactive
            }
        }
    }

    companion object {

        /**
         * Optional.map turns a null consent into an empty Optional, the same result as having no
         * profile.
         */
        private fun mapProfileOptional(it: Optional<UserProfile>): Optional<Boolean> = it.map(UserProfile::analyticsConsent)
    }
}
