// Stands in for the app's backend: the passenger REST API (`/api/passenger/...`) that
// app.api.PassengerApi calls. A small HTTP server on 127.0.0.1 that keeps users and sessions in
// memory and computes every answer from the requests it has received.
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.time.Clock
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread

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
        /** Each request as "METHOD /path"; tests may read it while the app is still sending. */
        val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
        /** The server's clock, sent in the Date header of every reply; a test may set it apart from the device's. */
        var clock: Clock = Clock.systemUTC()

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
        /** The client's flags: whether an e-mail is required, and whether receipts and the newsletter are offered. */
        var emailRequired = false
        var receiptsOffered = true
        var newsletterOffered = true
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
        /** SMS PINs sent, in order (phone key "+49 170..." to PIN); the latest per number is valid. */
        val sentPins = mutableListOf<Pair<String, String>>()
        val verifiedPhones = mutableSetOf<String>()
        /** Captchas asked: id -> phone, question, answer, solved, used. */
        val captchas = mutableMapOf<String, MutableMap<String, Any?>>()
        /** How many SMS a number gets before further requests need a solved captcha. */
        var smsBeforeCaptcha = 3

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
    private var server: ServerSocket? = null
    private var acceptor: Thread? = null
    /** The open connections, each with the thread that serves it. */
    private val connections = Collections.synchronizedMap(mutableMapOf<Socket, Thread>())
    private val json = Moshi.Builder().build()
        .adapter<Any>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    /** Adds an endpoint; `{name}` segments of the pattern come in as [Request.pathParams]. */
    fun route(method: String, pattern: String, handler: State.(Request) -> Reply): BackendServer {
        routes += Route(method, pattern, handler)
        return this
    }

    val baseUrl: String get() = "http://127.0.0.1:${server!!.localPort}/"

    /**
     * A plain HTTP/1.1 server (keep-alive, one thread per connection). The JDK's HttpServer is not
     * used because it always dates its replies with the machine's clock.
     */
    fun start(): BackendServer {
        val socket = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        server = socket
        acceptor = thread(isDaemon = true, name = "backend-$port") {
            while (true) {
                val connection = try { socket.accept() } catch (e: IOException) { break }
                synchronized(connections) {
                    // accept() may still hand over a connection that came in while stop() closed the socket
                    if (socket.isClosed) return@thread connection.close()
                    connections[connection] = thread(isDaemon = true) {
                        try { connection.use { serve(it) } } catch (e: IOException) { } finally { connections -= connection }
                    }
                }
            }
        }
        return this
    }

    /** Returns once no request can reach the server any more: the socket and every connection are closed and their threads ended. */
    fun stop() {
        server?.close()
        server = null
        val open = synchronized(connections) { connections.toMap() }
        open.keys.forEach { it.close() }
        (open.values + listOfNotNull(acceptor)).forEach { it.join() }
    }

    private fun serve(connection: Socket) {
        val input = connection.getInputStream().buffered()
        val output = connection.getOutputStream().buffered()
        while (true) {
            val (method, target) = (input.readLine() ?: return).split(' ')
            val headers = generateSequence { input.readLine()?.takeIf { it.isNotEmpty() } }
                .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
            val content = if (headers["transfer-encoding"] == "chunked") {
                generateSequence { input.readLine()!!.substringBefore(';').trim().toInt(16).takeIf { it > 0 } }
                    .map { input.readNBytes(it).also { input.readLine() } }.fold(ByteArray(0)) { all, chunk -> all + chunk }
                    .also { generateSequence { input.readLine()?.takeIf { it.isNotEmpty() } }.count() }
            } else {
                input.readNBytes(headers["content-length"]?.toInt() ?: 0)
            }
            val (status, bytes) = reply(method, URI(target), headers["authorization"], content.decodeToString())
            val date = DATE_FORMAT.format(state.clock.instant().atOffset(ZoneOffset.UTC))
            output.write("HTTP/1.1 $status \r\nDate: $date\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n\r\n".encodeToByteArray())
            output.write(bytes)
            output.flush()
        }
    }

    private fun InputStream.readLine(): String? {
        val line = StringBuilder()
        while (true) {
            when (val c = read()) {
                -1 -> return null
                '\n'.code -> return line.toString().removeSuffix("\r")
                else -> line.append(c.toChar())
            }
        }
    }

    private fun reply(method: String, uri: URI, authorization: String?, text: String): Pair<Int, ByteArray> {
        val path = uri.path
        @Suppress("UNCHECKED_CAST")
        val body = if (text.isBlank()) emptyMap() else json.fromJson(text) as? Map<String, Any?> ?: emptyMap()
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "")
            java.net.URLDecoder.decode(key, "UTF-8") to java.net.URLDecoder.decode(value, "UTF-8")
        }
        val token = authorization?.removePrefix("Bearer ")?.trim()
        val reply = synchronized(state) {
            state.requests += "$method $path"
            routes.firstNotNullOfOrNull { route ->
                route.match(method, path)?.let { route.handler(state, Request(method, path, it, query, body, token)) }
            } ?: Reply(404, mapOf("error" to mapOf("code" to "not_found", "message" to "No route for $method $path")))
        }
        return reply.status to (reply.body?.let { json.toJson(it).encodeToByteArray() } ?: ByteArray(0))
    }

    companion object {
        /** System property that the app's API module reads as its base URL. */
        const val BASE_URL_PROPERTY = "app.api.baseUrl"

        private val DATE_FORMAT = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)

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
            privacyRoutes()
            rideCreationRoutes()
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
