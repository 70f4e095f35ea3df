/*
 * Exposes the referrals drawable id under its resource name, read from the app's R class.
 */
package referrals

import app.R

object ReferralResources {
    val ic_referrals = R.drawable.ic_referrals
}
