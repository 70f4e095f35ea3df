package tracking

import Ng.a0_2
import bootstrap.BootstrapRepository
import bootstrap.fetch
import dg.o_2
import ig.b_2
import optional.getOrNull
import optional.isEmpty
import app.user.UserProfile
import app.user.UserProfileRepository
import java.util.Optional

internal class BootstrapTrackingConfiguration(
    private val bootstrapRepository: BootstrapRepository,
    private val userProfileRepository: UserProfileRepository,
) : TrackingConfiguration {

    override fun observeTrackingState(): o_2<TrackingState> {
        val bootstrapConfigurationO: o_2<Boolean> = Vg.o_2.b(a0_2.d()) {
            val response = bootstrapRepository.fetch()
            val bootstrapConfiguration = response?.provider
            val trackingConfiguration = bootstrapConfiguration?.features?.analyticsTracking
            // A missing response, provider, features or flag all count as tracking disabled.
            return@b trackingConfiguration ?: false
        }.G()

        val userProfileO: o_2<Optional<Boolean>> = userProfileRepository.observeUserProfile().U(::mapProfileOptional)

        return o_2.n(bootstrapConfigurationO, userProfileO, TrackingStateCombiner())
    }

    private class TrackingStateCombiner : b_2<Boolean, Optional<Boolean>, TrackingState> {
        override fun a(t1: Boolean, t2: Optional<Boolean>): TrackingState {
            val bootstrapTracking = t1
            val profileTracking = t2

            // Order matters: an enabled bootstrap with no profile value yet waits for a decision,
            // only a consent of true activates tracking, and a disabled bootstrap gives Inactive.
            return when {
                bootstrapTracking && profileTracking.isEmpty -> TrackingState.DecisionPending
                bootstrapTracking && profileTracking.getOrNull == true -> TrackingState.Active
                else -> TrackingState.Inactive
            }
        }
    }

    companion object {

        /**
         * An absent profile stays absent, and a null consent also maps to empty, so both read as
         * pending.
         */
        private fun mapProfileOptional(it: Optional<UserProfile>): Optional<Boolean> = it.map(UserProfile::analyticsConsent)
    }
}
