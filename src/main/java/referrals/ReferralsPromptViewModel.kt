package referrals

import androidx.lifecycle.ViewModel
import app.referral.PromptMarker
import app.referral.ReferralChecker
import app.referral.ReferralPromptStates

/**
 * The referral prompt is shown once, and only where the provider offers referrals.
 */
class ReferralsPromptViewModel internal constructor(
    private val referralChecker: ReferralChecker,
    private val promptStates: ReferralPromptStates,
    private val promptMarker: PromptMarker,
) : ViewModel() {

    suspend fun shouldShowPrompt(): Boolean =
        !promptStates.getPromptState().didShow && referralChecker.hasReferrals()

    fun onPromptShown() = promptMarker.markShown()
}
