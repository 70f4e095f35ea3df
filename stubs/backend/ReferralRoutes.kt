// Part of the stand-in for the app's backend: the referral programme. State.referrals (null: the
// provider offers none) holds its "description" and "invites" (codes each user may hand out).
// Each user gets a code on first use; redeeming a friend's code is allowed once per user.
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.newId

private fun BackendServer.State.referralCodeOf(user: MutableMap<String, Any?>): String =
    user.getOrPut("_referral_code") { newId().replace("-", "").take(8).uppercase() } as String

/** The programme as the user's bootstrap shows it: description, own code, invites left, can redeem. */
fun BackendServer.State.referralsOf(user: MutableMap<String, Any?>, programme: Map<String, Any?>): Map<String, Any?> {
    val invites = (programme["invites"] as? Number)?.toInt() ?: 0
    val used = users.values.count { it["_redeemed_referral_of"] == user["id"] }
    return mapOf(
        "description" to programme["description"],
        "code" to referralCodeOf(user),
        "invites_left" to invites - used,
        "can_redeem" to (user["_redeemed_referral_of"] == null),
    )
}

fun BackendServer.referralRoutes(): BackendServer = this
    .route("POST", "/api/passenger/user/referral") { request ->
        authenticated(request) { user ->
            val programme = referrals ?: return@authenticated error(403, "referrals_unavailable", "The provider offers no referrals")
            val code = (request.data["code"] as? String)?.trim()?.uppercase().orEmpty()
            val friend = users.values.firstOrNull { it["_referral_code"] == code && it["id"] != user["id"] }
                ?: return@authenticated error(422, "invalid_referral_code", "The referral code $code is not valid")
            if (user["_redeemed_referral_of"] != null) {
                return@authenticated error(409, "referral_already_redeemed", "A referral code was already redeemed")
            }
            if (referralsOf(friend, programme)["invites_left"] as Int <= 0) {
                return@authenticated error(409, "referral_invites_used", "The referral code has no invites left")
            }
            user["_redeemed_referral_of"] = friend["id"]
            BackendServer.Reply(204)
        }
    }
