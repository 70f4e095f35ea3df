/*
 * Carries a referral's description, remaining invitation count, code and UiText message.
 */
package sharing

import text.UiText

data class ReferralData(
    val description: String,
    val invitationsLeft: Int,
    val code: String,
    val message: UiText
)
