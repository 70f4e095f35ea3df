/*
 * Gathers the referral screen's string resource ids, read from the strings module's R class.
 */
package referrals

import strings.R

object ReferralStrings {
    val referralMessage: Int = R.string.referral_message
    val shareDescription: Int = R.string.share_description
    val shareMessage: Int = R.string.share_message
}
