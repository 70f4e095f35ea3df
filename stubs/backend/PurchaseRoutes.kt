// Part of the stand-in for the app's backend: booking a ride (`/api/passenger/rides/{id}/booking`), tips,
// credit packages and their purchase (`/api/passenger/service_credits`), and
// the provider's payment set-up that GET /bootstrap answers (`provider.type`, `provider.payment_methods`).
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import java.util.WeakHashMap

private class PaymentSetup(var provider: String = "stripe", val methods: MutableMap<String, List<String>> = mutableMapOf(), var tipsPaid: Boolean = false) {
    val creditPackages = mutableListOf<Map<String, Any?>>()
    var creditsPaid = false
    val creditPurchases = mutableListOf<Map<String, Any?>>()
}

private val setups = WeakHashMap<BackendServer.State, PaymentSetup>()

private val BackendServer.State.setup: PaymentSetup
    get() = synchronized(setups) { setups.getOrPut(this) { PaymentSetup() } }

/** The payment provider of the client: "stripe", "selvatec" or "none". */
var BackendServer.State.paymentProvider: String
    get() = setup.provider
    set(value) { setup.provider = value }

/** The payment method types the provider allows, per use ("ride" -> ["cash", "credit_card", ...]). */
val BackendServer.State.providerPaymentMethods: MutableMap<String, List<String>>
    get() = setup.methods

/** Whether the payment of a tip goes through; a tip is refused as unpaid unless a test sets this. */
var BackendServer.State.tipPaymentConfirmed: Boolean
    get() = setup.tipsPaid
    set(value) { setup.tipsPaid = value }

/** The credit packages on sale (any product): "id", "amount" {"min_value", "max_value"}, "price" and "value" {"amount", "currency"}. */
val BackendServer.State.creditPackages: MutableList<Map<String, Any?>>
    get() = setup.creditPackages

/** Whether the payment for credits goes through; a purchase is refused as unpaid unless a test sets this. */
var BackendServer.State.creditPaymentConfirmed: Boolean
    get() = setup.creditsPaid
    set(value) { setup.creditsPaid = value }

/** The credit purchases that went through: "user_id", "package_id", "amount", "payment_method". */
val BackendServer.State.creditPurchases: List<Map<String, Any?>>
    get() = setup.creditPurchases

internal fun BackendServer.State.providerJson(): Map<String, Any?> = mapOf(
    "type" to paymentProvider,
    "payment_methods" to providerPaymentMethods.mapValues { (_, types) -> listOf(mapOf("payment_method_types" to types)) },
)

fun BackendServer.purchaseRoutes(): BackendServer = this
    .route("GET", "/api/passenger/products/{id}/credit_packages") { request ->
        authenticated(request) { BackendServer.ok(creditPackages) }
    }
    .route("POST", "/api/passenger/service_credits") { request ->
        authenticated(request) { user ->
            val creditPackage = creditPackages.firstOrNull { (it["id"] as? Number)?.toInt() == (request.data["package_id"] as? Number)?.toInt() }
                ?: return@authenticated error(404, "not_found", "No credit package ${request.data["package_id"]}")
            if (!creditPaymentConfirmed) return@authenticated error(402, "payment_failed", "The credits payment was not confirmed")
            val purchase = mapOf("user_id" to user["id"], "package_id" to creditPackage["id"], "amount" to request.data["amount"], "payment_method" to request.data["payment_method"])
            setup.creditPurchases += purchase
            BackendServer.ok(purchase - "user_id")
        }
    }
    .route("POST", "/api/passenger/rides/{id}/tip") { request ->
        authenticated(request) { user ->
            val ride = rideOf(user, request.pathParams["id"])
                ?: return@authenticated error(404, "not_found", "No ride ${request.pathParams["id"]}")
            if (!tipPaymentConfirmed) return@authenticated error(402, "payment_failed", "The tip payment was not confirmed")
            ride["tip"] = mapOf("amount" to request.data["amount"], "payment_method" to request.data["payment_method"])
            BackendServer.ok(mapOf("amount" to request.data["amount"]))
        }
    }
    .route("POST", "/api/passenger/rides/{id}/booking") { request ->
        authenticated(request) { user ->
            val ride = rideOf(user, request.pathParams["id"])
                ?: return@authenticated error(404, "not_found", "No ride ${request.pathParams["id"]}")
            val version = (request.data["version"] as? Number)?.toInt()
            if (version != ride["version"]) {
                // A stale version: the app fetches the ride again and retries.
                return@authenticated BackendServer.Reply(409)
            }
            ride["state"] = "passenger_accepted"
            ride["version"] = (ride["version"] as Int) + 1
            ride["payment_method"] = request.data["payment_method"]
            BackendServer.Reply(204)
        }
    }
