// Part of the stand-in for the app's backend: promo codes and personal discounts. A code is
// redeemable when State.promoCodes offers it (a test sets them); redeeming records the code for
// the user and gives the user a PROMOTION personal discount built from the offer.
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.newId
import backend.BackendServer.Companion.ok

private fun ownedJson(item: Map<String, Any?>) = item - "user_id"

fun BackendServer.promoRoutes(): BackendServer = this
    .route("POST", "/api/passenger/redeemed_promo_codes") { request ->
        authenticated(request) { user ->
            val code = (request.data["code"] as? String)?.trim().orEmpty()
            val offer = promoCodes[code]
                ?: return@authenticated error(422, "invalid_promo_code", "The promo code $code does not exist")
            if (redeemedPromoCodes.any { it["user_id"] == user["id"] && it["code"] == code }) {
                return@authenticated error(422, "promo_code_already_redeemed", "The promo code $code was already redeemed")
            }
            val redeemed = mutableMapOf<String, Any?>("id" to newId(), "code" to code, "user_id" to user["id"])
            redeemedPromoCodes += redeemed
            personalDiscounts += (offer + mapOf(
                "id" to newId(),
                "category" to "promotion",
                "promo_code_id" to redeemed["id"],
                "usages" to (offer["usages"] ?: 0),
                "user_id" to user["id"],
            )).toMutableMap()
            ok(ownedJson(redeemed))
        }
    }
    .route("GET", "/api/passenger/redeemed_promo_codes") { request ->
        authenticated(request) { user -> ok(redeemedPromoCodes.filter { it["user_id"] == user["id"] }.map(::ownedJson)) }
    }
    .route("GET", "/api/passenger/personal_discounts") { request ->
        authenticated(request) { user -> ok(personalDiscounts.filter { it["user_id"] == user["id"] }.map(::ownedJson)) }
    }
