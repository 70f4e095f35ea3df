/*
 * Holds either the remaining invite count with its description and code, or no invites at all.
 */
package referrals

sealed class ReferInfo {
    data class HasInvites(val description: String, val invitesLeft: Int, val code: String) :
        ReferInfo()

    data object NoInvites : ReferInfo()
}
