// Stand-in for the game's backend (the core, auth and analytics services), a plain HTTP server on
// loopback. Its store sells the skus it is given; every id it hands out is computed.
package gameserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import tortafen.common.network.ApiError

class GameServer(vararg skus: String) {
    private val gson = Gson()
    private val packIds = skus.withIndex().associate { (index, sku) -> sku to index + 1 }
    private val ids = AtomicInteger()
    private val accounts = ConcurrentHashMap<String, String>()
    private val sessions = ConcurrentHashMap<String, String>()
    private val storeSessions = ConcurrentHashMap<String, Int>()
    private val transactions = ConcurrentHashMap<Long, Int>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The names of the analytics events received. */
    val events = CopyOnWriteArrayList<String>()

    /** The base URL to point the SDK at. */
    val address get() = "http://127.0.0.1:${server.address.port}/"

    init {
        route("/auth/sign-in") { exchange, body -> signIn(exchange.requestHeaders.getFirst("Authorization"), body) }
        route("/user") { exchange, _ ->
            exchange.requestHeaders.getFirst("Authorization")?.let { sessions[it] }?.let { 200 to mapOf("id" to it) }
                ?: (401 to mapOf("message" to "Not signed in"))
        }
        route("/store/pack") { _, body -> pack(body) }
        route("/payment/transaction") { exchange, body ->
            val packId = storeSessions.remove(exchange.requestURI.query.removePrefix("sessionId="))
            if (packId == null || packId != body["packId"].asInt) {
                404 to mapOf("message" to "Unknown store session or pack")
            } else {
                val transactionId = ids.incrementAndGet().toLong()
                transactions[transactionId] = packId
                200 to mapOf("transactionId" to transactionId.toString())
            }
        }
        route("/payment/ping") { _, body ->
            if (transactions.containsKey(body["transId"].asLong) && body["token"].asString.isNotBlank()) 200 to body
            else 404 to mapOf("message" to "Unknown transaction")
        }
        route("/events") { _, body ->
            events += body["name"].asString
            200 to JsonObject()
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** A provider account belongs to the user who first signed in with it; another user conflicts unless merging. */
    private fun signIn(sessionToken: String?, body: JsonObject): Pair<Int, Any> {
        val token = body["token"]?.asString
        if (token.isNullOrBlank()) return 400 to mapOf("message" to "No provider token")
        val current = sessionToken?.let { sessions[it] }
        val account = body["type"].asString + ":" + token
        val owner = accounts.getOrPut(account) { current ?: "user-${ids.incrementAndGet()}" }
        if (current != null && owner != current && !body["merge"].asBoolean) {
            return ApiError.USER_MERGE_CONFLICT_CODE to mapOf("message" to "The account belongs to another user")
        }
        val newToken = UUID.randomUUID().toString()
        sessions[newToken] = owner
        return 200 to mapOf("token" to newToken)
    }

    /** The pack of the sku, or the store's selected pack (its first) without one, with a new store session. */
    private fun pack(body: JsonObject): Pair<Int, Any> {
        val sku = body["sku"]?.asString ?: packIds.keys.first()
        val sessionId = "session-${ids.incrementAndGet()}"
        val packId = packIds[sku] ?: return 200 to mapOf("sessionId" to sessionId)
        storeSessions[sessionId] = packId
        return 200 to mapOf("sessionId" to sessionId, "packInfo" to mapOf("packId" to packId, "sku" to sku))
    }

    private fun route(path: String, handler: (HttpExchange, JsonObject) -> Pair<Int, Any>) {
        server.createContext(path) { exchange ->
            val body = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()
            val (code, answer) = handler(exchange, body)
            val bytes = gson.toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }
}
