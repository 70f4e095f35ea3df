// Part of the stand-in for the app's backend: the `/api/passenger/...` routes of the account
// (tokens, user, session, bootstrap, client, phone verification by SMS PIN with a captcha when a number
// asked too often). Later endpoints are added the same way.
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.newId
import backend.BackendServer.Companion.ok

private val userFields = listOf("first_name", "last_name", "email", "terms_accepted", "analytics_consent", "marketing_consent", "newsletter", "receipts", "minimum_age_confirmed")

private fun userJson(user: Map<String, Any?>) = user.filterKeys { !it.startsWith("_") }

fun BackendServer.passengerRoutes(): BackendServer = this
    .route("GET", "/api/passenger/client") {
        ok(mapOf("identifier" to "dormeria", "min_version" to null))
    }
    .route("POST", "/api/passenger/request_tokens") { request ->
        val phone = request.data["phone_number"] as? String
        val country = request.data["country_code"] as? String
        if (phone.isNullOrBlank()) return@route error(422, "invalid_phone_number", "Phone number is missing")
        val user = users.values.firstOrNull { it["phone_number"] == phone && it["country_code"] == country }
            ?: mutableMapOf<String, Any?>(
                "id" to users.size + 1, "version" to 1, "first_name" to null, "last_name" to null, "email" to null,
                "phone_number" to phone, "country_code" to country, "registered" to false,
                "analytics_consent" to null, "terms_accepted" to false,
            ).also { users[it["id"].toString()] = it }
        val token = newId()
        sessions[token] = user["id"].toString()
        ok(mapOf("id" to user["id"].toString(), "token" to token))
    }
    .route("GET", "/api/passenger/user") { request ->
        authenticated(request) { ok(userJson(it)) }
    }
    .route("PUT", "/api/passenger/user") { request ->
        authenticated(request) { user ->
            val userId = (request.data["user_id"] as? Number)?.toInt()
            if (userId != null && userId != user["id"]) {
                return@authenticated BackendServer.Reply(409)
            }
            userFields.forEach { key -> if (request.data.containsKey(key)) user[key] = request.data[key] }
            user["registered"] = true
            user["version"] = (user["version"] as Int) + 1
            ok(userJson(user))
        }
    }
    .route("PATCH", "/api/passenger/user") { request ->
        authenticated(request) { user ->
            val version = (request.data["version"] as? Number)?.toInt()
            if (version != null && version != user["version"]) {
                return@authenticated BackendServer.Reply(409)
            }
            val email = request.data["email"] as? String ?: user["email"] as? String
            if ((request.data["newsletter"] == true || request.data["receipts"] == true) && email.isNullOrBlank()) {
                return@authenticated error(422, "email_missing", "An e-mail address is needed for e-mails")
            }
            userFields.forEach { key -> request.data[key]?.let { user[key] = it } }
            user["version"] = (user["version"] as Int) + 1
            ok(userJson(user))
        }
    }
    .route("POST", "/api/passenger/phone_verification_requests") { request ->
        val phone = request.data["phone_number"] as? String
        if (phone.isNullOrBlank()) return@route error(422, "invalid_phone_number", "Phone number is missing")
        val key = "${request.data["country_code"]} $phone"
        val code = request.data["code"] as? String
        if (code != null) {
            if (sentPins.lastOrNull { it.first == key }?.second != code) return@route error(422, "invalid_pin", "The code is not valid")
            verifiedPhones += key
            return@route ok(mapOf("verified" to true))
        }
        val captcha = captchas[request.data["captcha_id"] as? String]
        val captchaSolved = captcha != null && captcha["phone"] == key && captcha["solved"] == true && captcha["used"] != true
        if (sentPins.count { it.first == key } >= smsBeforeCaptcha && !captchaSolved) {
            val (a, b) = (1..9).random() to (1..9).random()
            val id = newId()
            captchas[id] = mutableMapOf("phone" to key, "question" to "$a + $b", "answer" to "${a + b}", "solved" to false)
            return@route ok(mapOf("verified" to false, "captcha" to mapOf("id" to id, "question" to "$a + $b")))
        }
        captcha?.set("used", true)
        sentPins += key to (1..4).joinToString("") { "${(0..9).random()}" }
        ok(mapOf("verified" to false))
    }
    .route("POST", "/api/passenger/captchas/{id}/solution") { request ->
        val captcha = captchas[request.pathParams["id"]] ?: return@route error(404, "not_found", "No such captcha")
        if (captcha["answer"] != (request.data["solution"] as? String)?.trim()) {
            return@route error(422, "invalid_captcha_solution", "The answer is not correct")
        }
        captcha["solved"] = true
        ok(null)
    }
    .route("PATCH", "/api/passenger/user/phone_number") { request ->
        authenticated(request) { user ->
            if ("${request.data["country_code"]} ${request.data["phone_number"]}" !in verifiedPhones) {
                return@authenticated error(422, "phone_number_not_verified", "The phone number is not verified")
            }
            user["phone_number"] = request.data["phone_number"]
            user["country_code"] = request.data["country_code"]
            user["version"] = (user["version"] as Int) + 1
            ok(userJson(user))
        }
    }
    .route("POST", "/api/passenger/user/flags") { request ->
        authenticated(request) { user ->
            request.data["terms_accepted"]?.let { user["terms_accepted"] = it }
            user["version"] = (user["version"] as Int) + 1
            ok(userJson(user))
        }
    }
    .route("DELETE", "/api/passenger/session") { request ->
        authenticated(request) { user ->
            sessions.remove(request.token)
            ok(userJson(user))
        }
    }
    .route("GET", "/api/passenger/bootstrap") { request ->
        authenticated(request) { user ->
            ok(
                mapOf(
                    "user" to userJson(user),
                    "products" to products.map { it - "features" },
                    "selected_product_id" to (user["_selected_product_id"] ?: products.firstOrNull()?.get("id")),
                    "imprint_url" to imprintUrl,
                    "features" to (products.firstOrNull { it["id"] == (user["_selected_product_id"] ?: products.firstOrNull()?.get("id")) }?.get("features")
                        ?: emptyMap<String, Boolean>()),
                    "logo" to logo,
                    "provider" to providerJson() + mapOf(
                        "features" to mapOf(
                            "analytics_tracking" to trackingEnabled,
                            "marketing" to marketingEnabled,
                            "referrals" to referrals?.let { referralsOf(user, it) },
                        ),
                    ),
                    "config" to mapOf("flags" to mapOf("email_required" to emailRequired, "receipts" to receiptsOffered, "newsletter" to newsletterOffered)),
                    "payment_settings" to mapOf("sepa_info" to accountName),
                    "remote" to mapOf(
                        "account" to mapOf(
                            "name" to accountName,
                            "is_business" to false,
                            "has_payment_method" to paymentMethods.any { it["user_id"] == user["id"] },
                            "minimum_age_confirmation" to minimumAge?.let { mapOf("minimum_age" to it) },
                        ),
                    ),
                )
            )
        }
    }
    .route("GET", "/api/passenger/firebase_token") { request ->
        authenticated(request) { user ->
            ok(mapOf("token" to user.getOrPut("_firebase_token") { newId() }))
        }
    }
    .route("GET", "/api/passenger/legal_info") { request ->
        authenticated(request) {
            ok(mapOf("terms_of_service_url" to termsOfServiceUrl, "privacy_policy_url" to privacyPolicyUrl, "imprint_url" to imprintUrl))
        }
    }
