// Part of the stand-in for the app's backend: the user's ticketing vouchers (State.ticketingVouchers,
// each with the user_id of its owner and a "status"). "active" vouchers are the initiated and
// issued ones, "inactive" the redeemed and cancelled ones; pages hold per_page vouchers.
// The ticket shop: the products on sale (State.ticketingProducts) and buying one, which is refused
// as unpaid unless a test sets State.ticketPaymentConfirmed; a bought ticket becomes an issued voucher.
// Renewing a renewable voucher is paid the same way; a renewed voucher is no longer renewable.
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.ok
import java.util.WeakHashMap

private val activeStatuses = setOf("initiated", "issued")

private fun voucherJson(voucher: Map<String, Any?>) = voucher - "user_id"

private class TicketShop(val products: MutableList<MutableMap<String, Any?>> = mutableListOf(), var paid: Boolean = false)

private val shops = WeakHashMap<BackendServer.State, TicketShop>()

private val BackendServer.State.shop: TicketShop
    get() = synchronized(shops) { shops.getOrPut(this) { TicketShop() } }

/** Ticketing products on sale: id, slug, name, description, purchasable, price, purchase_options, redemption_options. */
val BackendServer.State.ticketingProducts: MutableList<MutableMap<String, Any?>>
    get() = shop.products

/** Whether the payment of a ticket goes through; a purchase is refused as unpaid unless a test sets this. */
var BackendServer.State.ticketPaymentConfirmed: Boolean
    get() = shop.paid
    set(value) { shop.paid = value }

@Suppress("UNCHECKED_CAST")
private fun missingOptions(product: Map<String, Any?>, key: String, given: Any?): List<String> {
    val slugs = (given as? List<Map<String, Any?>>).orEmpty().filter { it["value"] != null }.map { it["slug"] }
    return (product[key] as? List<Map<String, Any?>>).orEmpty()
        .filter { it["enabled"] != false && it["slug"] !in slugs }
        .map { it["slug"].toString() }
}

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
    .route("POST", "/api/passenger/ticketing/vouchers/{id}/renewal") { request ->
        authenticated(request) { user ->
            val voucher = ticketingVouchers.firstOrNull { it["id"] == request.pathParams["id"] && it["user_id"] == user["id"] }
                ?: return@authenticated error(404, "not_found", "No such voucher")
            if (voucher["renewable"] != true) return@authenticated error(422, "not_renewable", "This voucher cannot be renewed")
            if (!ticketPaymentConfirmed) return@authenticated error(402, "payment_failed", "The ticket payment was not confirmed")
            voucher["renewable"] = false
            voucher["payment_method"] = request.data["payment_method"]
            ok(voucherJson(voucher))
        }
    }
    .route("GET", "/api/passenger/ticketing/products") { request ->
        authenticated(request) { _ ->
            val page = request.query["page"]?.toIntOrNull() ?: 1
            val perPage = request.query["per_page"]?.toIntOrNull() ?: 10
            ok(ticketingProducts.drop((page - 1) * perPage).take(perPage))
        }
    }
    .route("POST", "/api/passenger/ticketing/products/{id}/purchase") { request ->
        authenticated(request) { user ->
            val product = ticketingProducts.firstOrNull { it["id"] == request.pathParams["id"] }
                ?: return@authenticated error(404, "not_found", "No such ticketing product")
            if (product["purchasable"] == false) return@authenticated error(422, "not_purchasable", "This ticket is not on sale")
            val missing = missingOptions(product, "purchase_options", request.data["purchase_options"]) +
                missingOptions(product, "redemption_options", request.data["redemption_options"])
            if (missing.isNotEmpty()) return@authenticated error(422, "options_missing", "Missing options: ${missing.joinToString()}")
            if (!ticketPaymentConfirmed) return@authenticated error(402, "payment_failed", "The ticket payment was not confirmed")
            val voucher = mutableMapOf<String, Any?>(
                "id" to "v${ticketingVouchers.size + 1}", "user_id" to user["id"], "status" to "issued",
                "title" to product["name"], "description" to product["description"], "price" to product["price"],
                "valid_from" to null, "valid_until" to null, "ticket_url" to null,
                "renewable" to false, "cancellable" to false,
                "offer_id" to request.data["offer_id"], "payment_method" to request.data["payment_method"],
                "purchase_options" to request.data["purchase_options"], "redemption_options" to request.data["redemption_options"],
            )
            ticketingVouchers += voucher
            ok(voucherJson(voucher))
        }
    }
