// Part of the stand-in for the app's backend: the payment-method routes (list, add by token,
// delete), Stripe setup intents and the SelvaTec customer (refused, as the provider would, for a zip
// code that isn't all digits). Methods are kept in State.paymentMethods, each with the
// user_id of its owner; a token from the Stripe stand-in ("pm_<type>_<last 4>_<random>") gives a
// card or SEPA account, any other token (a PayPal nonce) a PayPal account.
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.newId
import backend.BackendServer.Companion.ok

private fun paymentMethodJson(method: Map<String, Any?>) = method - "user_id"

/**
 * Stripe gives payment method ids as "pm_" plus an opaque random part, and keeps the type and last
 * four digits as fields of the PaymentMethod object, not in the id. This stub reads both from the
 * token's own text instead. A real Stripe id has a single part after "pm_", so stripeType stays
 * null and the token is taken as a PayPal nonce.
 */
private fun paymentMethodOf(token: String): MutableMap<String, Any?> {
    val parts = token.removePrefix("pm_").split('_')
    val stripeType = if (token.startsWith("pm_") && parts.size >= 3) parts.dropLast(2).joinToString("_") else null
    val last4 = parts.getOrNull(parts.size - 2).orEmpty()
    val (provider, type, title) = when (stripeType) {
        "card" -> Triple("stripe", "credit_card", "Card •••• $last4")
        "sepa_debit" -> Triple("stripe", "sepa_debit", "SEPA •••• $last4")
        else -> Triple("selvatec", "paypal", "PayPal")
    }
    return mutableMapOf(
        "provider" to provider,
        "id" to if (stripeType != null) token else "pm_paypal_${newId()}",
        "summary" to mapOf(
            "type" to type,
            "title" to title,
            "description" to null,
            "detail" to if (type == "sepa_debit") last4 else null,
        ),
    )
}

fun BackendServer.paymentRoutes(): BackendServer = this
    .route("GET", "/api/passenger/payment_methods") { request ->
        authenticated(request) { user ->
            ok(paymentMethods.filter { it["user_id"] == user["id"] }.map(::paymentMethodJson))
        }
    }
    .route("POST", "/api/passenger/payment_methods") { request ->
        authenticated(request) { user ->
            val token = request.data["token"] as? String
            if (token.isNullOrBlank()) return@authenticated error(422, "invalid_token", "Token is missing")
            val method = paymentMethodOf(token).also { it["user_id"] = user["id"] }
            paymentMethods += method
            ok(paymentMethodJson(method))
        }
    }
    .route("DELETE", "/api/passenger/payment_methods/{id}") { request ->
        authenticated(request) { user ->
            val method = paymentMethods.firstOrNull { it["user_id"] == user["id"] && it["id"] == request.pathParams["id"] }
                ?: return@authenticated error(404, "not_found", "No such payment method")
            paymentMethods.remove(method)
            BackendServer.Reply(204)
        }
    }
    .route("POST", "/api/passenger/payment_methods/setup_intent") { request ->
        authenticated(request) { user ->
            val id = "seti_${newId().replace("-", "")}"
            val intent = mutableMapOf<String, Any?>("id" to id, "client_secret" to "${id}_secret_${newId().take(8)}", "user_id" to user["id"])
            setupIntents += intent
            ok(intent - "user_id")
        }
    }
    .route("POST", "/api/passenger/selvatec/paypal_client_token") { request ->
        authenticated(request) { user ->
            ok(mapOf("client_token" to "paypal_client_token_${user["id"]}_${newId().take(8)}"))
        }
    }
    .route("POST", "/api/passenger/selvatec/payment_method") { request ->
        authenticated(request) { user ->
            val type = request.data["payment_method_type"] as? String
            if (type !in listOf("card", "sepa_debit")) return@authenticated error(422, "invalid_payment_method_type", "Unknown payment method type")
            ok(mapOf("redirect_url" to "https://checkout.selvatec.test/$type?customer=${user["id"]}&session=${newId().take(8)}"))
        }
    }
    .route("POST", "/api/passenger/selvatec/customer") { request ->
        authenticated(request) { user ->
            val missing = listOf("gender", "first_name", "last_name", "email", "date_of_birth", "street", "zip_code", "country", "city")
                .filter { (request.data[it] as? String).isNullOrBlank() }
            if (missing.isNotEmpty()) return@authenticated error(422, "invalid_customer", "Missing: ${missing.joinToString()}")
            val zipCode = request.data["zip_code"] as String
            if (!zipCode.all(Char::isDigit)) return@authenticated error(422, "selvatec_invalid_address", "SelvaTec can't verify the zip code $zipCode")
            user["selvatec_customer"] = request.data
            user["has_selvatec_account"] = true
            val type = request.data["payment_method_type"] as? String ?: "account"
            ok(mapOf("redirect_url" to "https://checkout.selvatec.test/$type?customer=${user["id"]}&session=${newId().take(8)}"))
        }
    }
    .route("GET", "/api/passenger/failed_payments") { request ->
        authenticated(request) { user ->
            ok(failedPayments.filter { it["user_id"] == user["id"] && it["state"] != "settled" }
                .map { mapOf("id" to it["id"], "amount" to it["amount"], "currency" to (it["currency"] ?: "EUR"), "ride_ids" to it["ride_ids"]) })
        }
    }
    .route("POST", "/api/passenger/rides/retry_payment") { request ->
        authenticated(request) { user ->
            val id = (request.data["failed_payment_id"] as? Number)?.toInt()
            val failedPayment = failedPayments.firstOrNull { it["user_id"] == user["id"] && it["id"] == id && it["state"] != "settled" }
                ?: return@authenticated error(404, "not_found", "No such failed payment")
            @Suppress("UNCHECKED_CAST")
            val method = request.data["payment_method"] as? Map<String, Any?>
                ?: return@authenticated error(422, "invalid_payment_method", "Payment method is missing")
            val content = method["content"] as? String
            val stripeCard = paymentMethods.firstOrNull { it["user_id"] == user["id"] && it["id"] == content && it["provider"] == "stripe" }
            if (stripeCard != null) {
                // A card payment asks for 3-D Secure: the app authenticates the intent with Stripe.
                val intentId = "pi_${newId().replace("-", "").take(16)}"
                failedPayment["state"] = "authenticating"
                failedPayment["intent_id"] = intentId
                ok(mapOf("type" to "stripe_intent", "client_secret" to "${intentId}_secret_${newId().take(8)}", "intent_id" to intentId))
            } else {
                failedPayment["state"] = "settled"
                failedPayment["payment_method"] = method
                ok(mapOf("type" to "payment_recovery"))
            }
        }
    }
