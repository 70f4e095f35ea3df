/*
 * Tracks referral data as initial, loading, ready with product name, invite and redeem details, or
 * failed.
 */
package referrals

sealed class ReferralState {
    data object Initial : ReferralState()

    data object Loading : ReferralState()

    data class Ready(
        val productName: String,
        val refer: ReferInfo,
        val redeem: RedeemStatus
    ) : ReferralState()

    data object Failure : ReferralState()
}
