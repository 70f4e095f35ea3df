// Stands in for the app's backend: the passenger REST API (`/api/passenger/...`) that
// app.api.PassengerApi calls. A small HTTP server on 127.0.0.1 that keeps users and sessions in
// memory and computes every answer from the requests it has received.
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class BackendServer(private val port: Int = 0) {

    class Request(
        val method: String,
        val path: String,
        val pathParams: Map<String, String>,
        val query: Map<String, String>,
        val body: Map<String, Any?>,
        val token: String?,
    ) {
        /** The `data` object of the request body. */
        @Suppress("UNCHECKED_CAST")
        val data: Map<String, Any?> get() = body["data"] as? Map<String, Any?> ?: emptyMap()
    }

    class Reply(val status: Int, val body: Any? = null)

    /** Everything the server knows, filled only by the requests it receives. */
    class State {
        val users = mutableMapOf<String, MutableMap<String, Any?>>()
        /** Access token -> user id. A token is removed when its session ends. */
        val sessions = mutableMapOf<String, String>()
        val requests = mutableListOf<String>()

        /** The client's configuration: products (with the features each offers), imprint, logo. */
        val products = mutableListOf<MutableMap<String, Any?>>(
            mutableMapOf(
                "id" to "product-1", "name" to "Dormeria", "user_account_change_allowed" to true,
                "features" to mutableMapOf(
                    "payment" to true, "promos" to true, "referrals" to true, "support" to true,
                    "my_tickets" to true, "message_center" to true,
                ),
            ),
        )
        var imprintUrl = "https://dormeria.example/imprint"
        var termsOfServiceUrl = "https://dormeria.example/terms"
        var privacyPolicyUrl = "https://dormeria.example/privacy"
        var supportEmail: String? = "support@dormeria.example"
        /** The help page's contact entries (GET /api/passenger/support_info); its e-mail is [supportEmail]. */
        val supportInfo = mutableMapOf<String, Any?>(
            "text" to "Dormeria support", "phone" to "+49301234567", "sms" to "+49301234567", "number" to "D-1234",
            "link" to "https://dormeria.example/help", "faq_url" to "https://dormeria.example/faq",
            "website_url" to "https://dormeria.example",
        )
        var logo: Map<String, String>? = null
        var trackingEnabled = true
        var marketingEnabled = true
        var referrals: Map<String, Any?>? = null
        var accountName = "Dormeria"
        var minimumAge: Int? = null
        val paymentMethods = mutableListOf<MutableMap<String, Any?>>()
        val setupIntents = mutableListOf<MutableMap<String, Any?>>()
        /** Unpaid rides: id (Int), user_id, amount (cents), ride_ids, state (failed, authenticating, settled). */
        val failedPayments = mutableListOf<MutableMap<String, Any?>>()
        /** Promo codes the provider offers: code -> the personal discount that redeeming it gives. */
        val promoCodes = mutableMapOf<String, MutableMap<String, Any?>>()
        /** Redeemed promo codes and personal discounts, each with the user_id of its owner. */
        val redeemedPromoCodes = mutableListOf<MutableMap<String, Any?>>()
        val personalDiscounts = mutableListOf<MutableMap<String, Any?>>()
        /** Ticketing vouchers, each with the user_id of its owner. */
        val ticketingVouchers = mutableListOf<MutableMap<String, Any?>>()

        fun userOf(request: Request): MutableMap<String, Any?>? =
            request.token?.let { sessions[it] }?.let { users[it] }
    }

    private class Route(val method: String, pattern: String, val handler: State.(Request) -> Reply) {
        private val names = Regex("\\{([^}]+)\\}").findAll(pattern).map { it.groupValues[1] }.toList()
        private val regex = Regex("^" + pattern.replace(Regex("\\{[^}]+\\}"), "([^/]+)") + "$")

        fun match(method: String, path: String): Map<String, String>? {
            if (method != this.method) return null
            val result = regex.find(path) ?: return null
            return names.zip(result.groupValues.drop(1)).toMap()
        }
    }

    val state = State()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    private val json = Moshi.Builder().build()
        .adapter<Any>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    /** Adds an endpoint; `{name}` segments of the pattern come in as [Request.pathParams]. */
    fun route(method: String, pattern: String, handler: State.(Request) -> Reply): BackendServer {
        routes += Route(method, pattern, handler)
        return this
    }

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(): BackendServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> exchange.use { serve(it) } }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val text = exchange.requestBody.readBytes().decodeToString()
        @Suppress("UNCHECKED_CAST")
        val body = if (text.isBlank()) emptyMap() else json.fromJson(text) as? Map<String, Any?> ?: emptyMap()
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "")
            java.net.URLDecoder.decode(key, "UTF-8") to java.net.URLDecoder.decode(value, "UTF-8")
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val reply = synchronized(state) {
            state.requests += "$method $path"
            routes.firstNotNullOfOrNull { route ->
                route.match(method, path)?.let { route.handler(state, Request(method, path, it, query, body, token)) }
            } ?: Reply(404, mapOf("error" to mapOf("code" to "not_found", "message" to "No route for $method $path")))
        }
        val bytes = reply.body?.let { json.toJson(it).encodeToByteArray() }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong()?.takeIf { it > 0 } ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    companion object {
        /** System property that the app's API module reads as its base URL. */
        const val BASE_URL_PROPERTY = "app.api.baseUrl"

        /** Starts a server with the passenger routes and points the app's base URL at it. */
        fun start(port: Int = 0): BackendServer = BackendServer(port).apply {
            passengerRoutes()
            paymentRoutes()
            notificationRoutes()
            supportRoutes()
            promoRoutes()
            referralRoutes()
            rideRoutes()
            ticketingRoutes()
            mapRoutes()
            bookingRoutes()
            purchaseRoutes()
            start()
            System.setProperty(BASE_URL_PROPERTY, baseUrl)
        }

        fun ok(data: Any?) = Reply(200, mapOf("data" to data))

        fun error(status: Int, code: String, message: String) =
            Reply(status, mapOf("error" to mapOf("code" to code, "message" to message)))

        val unauthorized get() = error(401, "unauthorized", "Not authenticated")

        /** Runs [block] for the user of the request's session, or answers 401. */
        fun State.authenticated(request: Request, block: (MutableMap<String, Any?>) -> Reply): Reply =
            userOf(request)?.let(block) ?: unauthorized

        fun newId(): String = UUID.randomUUID().toString()
    }
}
