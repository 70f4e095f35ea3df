/*
 * Reports referrals as available only when the bootstrap fetch yields a non-null referrals
 * feature; a null at any step gives false.
 */
package app.referral

import bootstrap.BootstrapFetch
import bootstrap.BootstrapRepository

internal class BootstrapReferralCheck(
    private val bootstrapRepository: BootstrapRepository,
) : ReferralChecker {
    override suspend fun hasReferrals(): Boolean =
        BootstrapFetch.fetch(bootstrapRepository)?.provider?.features?.referrals != null
}
