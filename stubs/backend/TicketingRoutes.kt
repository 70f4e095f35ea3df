// Part of the stand-in for the app's backend: the user's ticketing vouchers (State.ticketingVouchers,
// each with the user_id of its owner and a "status"). "active" vouchers are the initiated and
// issued ones, "inactive" the redeemed and cancelled ones; pages hold per_page vouchers.
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.ok

private val activeStatuses = setOf("initiated", "issued")

private fun voucherJson(voucher: Map<String, Any?>) = voucher - "user_id"

fun BackendServer.ticketingRoutes(): BackendServer = this
    .route("GET", "/api/passenger/ticketing/vouchers") { request ->
        authenticated(request) { user ->
            val active = request.query["filter"] != "inactive"
            val page = request.query["page"]?.toIntOrNull() ?: 1
            val perPage = request.query["per_page"]?.toIntOrNull() ?: 10
            val vouchers = ticketingVouchers
                .filter { it["user_id"] == user["id"] && (it["status"] in activeStatuses) == active }
                .drop((page - 1) * perPage)
                .take(perPage)
            ok(vouchers.map(::voucherJson))
        }
    }
    .route("GET", "/api/passenger/ticketing/vouchers/{id}") { request ->
        authenticated(request) { user ->
            val voucher = ticketingVouchers.firstOrNull { it["id"] == request.pathParams["id"] && it["user_id"] == user["id"] }
                ?: return@authenticated error(404, "not_found", "No such voucher")
            ok(voucherJson(voucher))
        }
    }
    .route("POST", "/api/passenger/ticketing/vouchers/{id}/subscription_cancellation") { request ->
        authenticated(request) { user ->
            val voucher = ticketingVouchers.firstOrNull { it["id"] == request.pathParams["id"] && it["user_id"] == user["id"] }
                ?: return@authenticated error(404, "not_found", "No such voucher")
            if (voucher["cancellable"] != true) {
                return@authenticated error(422, "not_cancellable", "The subscription of this voucher cannot be cancelled")
            }
            voucher["cancellable"] = false
            voucher["renewable"] = false
            ok(voucherJson(voucher))
        }
    }
