// Part of the stand-in for the app's backend: booking a ride (`/api/passenger/rides/{id}/booking`, refused
// as unpaid when paid online unless a test sets State.bookingPaymentConfirmed), tips,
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
    val discountTypes = mutableListOf<Map<String, Any?>>()
    var discountsPaid = false
    var bookingsPaid = false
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

/** The personal discount types on sale: "id", "name", "description", "price" {"amount", "currency"}, "valid_from", "valid_from_type". */
val BackendServer.State.personalDiscountTypes: MutableList<Map<String, Any?>>
    get() = setup.discountTypes

/** Whether the payment for a personal discount goes through; a purchase is refused as unpaid unless a test sets this. */
var BackendServer.State.discountPaymentConfirmed: Boolean
    get() = setup.discountsPaid
    set(value) { setup.discountsPaid = value }

/** Whether the payment of a booked ride goes through; a booking paid online (not cash or in the vehicle) is refused as unpaid unless a test sets this. */
var BackendServer.State.bookingPaymentConfirmed: Boolean
    get() = setup.bookingsPaid
    set(value) { setup.bookingsPaid = value }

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
    .route("GET", "/api/passenger/personal_discount_types") { request ->
        authenticated(request) { BackendServer.ok(personalDiscountTypes) }
    }
    .route("POST", "/api/passenger/personal_discounts") { request ->
        authenticated(request) { user ->
            val type = personalDiscountTypes.firstOrNull { it["id"] == request.data["personal_discount_type_id"] }
                ?: return@authenticated error(404, "not_found", "No personal discount type ${request.data["personal_discount_type_id"]}")
            if (!discountPaymentConfirmed) return@authenticated error(402, "payment_failed", "The personal discount payment was not confirmed")
            val discount = mutableMapOf<String, Any?>(
                "id" to "pd-${personalDiscounts.size + 1}", "user_id" to user["id"], "title" to type["name"], "category" to "purchase",
                "discount_type" to "relative", "relative_discount" to 100.0, "validity" to "usage", "valid_from" to request.data["valid_from"],
                "payment_method" to request.data["payment_method"],
            )
            personalDiscounts += discount
            BackendServer.ok(discount - "user_id")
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
            val provider = (request.data["payment_method"] as? Map<*, *>)?.get("provider")
            if (provider != null && provider !in listOf("cash", "pos_payment") && !bookingPaymentConfirmed) {
                return@authenticated error(402, "payment_failed", "The ride payment was not confirmed")
            }
            ride["state"] = "passenger_accepted"
            ride["version"] = (ride["version"] as Int) + 1
            ride["payment_method"] = request.data["payment_method"]
            BackendServer.Reply(204)
        }
    }
